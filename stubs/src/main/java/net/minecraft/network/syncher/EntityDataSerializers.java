// Stand-in for Minecraft's EntityDataSerializers; not the real class.
package net.minecraft.network.syncher;

public final class EntityDataSerializers {
    /**
     * Empty markers; vanilla ones encode the value.
     */
    public static final EntityDataSerializer<Integer> INT = new EntityDataSerializer<>() {};
    public static final EntityDataSerializer<Boolean> BOOLEAN = new EntityDataSerializer<>() {};
    public static final EntityDataSerializer<Float> FLOAT = new EntityDataSerializer<>() {};

    private EntityDataSerializers() {}
}

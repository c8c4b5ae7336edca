// Stand-in for Minecraft's FoodProperties; not the real class.
package net.minecraft.world.food;

/** What eating an item gives: hunger points and saturation. */
public record FoodProperties(int nutrition, float saturation) {}

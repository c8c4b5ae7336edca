// Stand-in for Minecraft's FoodData; not the real class. The player's food level and saturation.
package net.minecraft.world.food;

public class FoodData {
    private int foodLevel = 20;
    private float saturation = 5f;

    /** saturationModifier scales with the nutrition, two points of saturation a point at 1.0. */
    public void eat(int nutrition, float saturationModifier) {
        add(nutrition, nutrition * saturationModifier * 2f);
    }

    public void eat(FoodProperties food) {
        add(food.nutrition(), food.saturation());
    }

    private void add(int nutrition, float sat) {
        foodLevel = Math.min(20, foodLevel + nutrition);
        // Saturation never exceeds the food level.
        saturation = Math.min(foodLevel, saturation + sat);
    }
}

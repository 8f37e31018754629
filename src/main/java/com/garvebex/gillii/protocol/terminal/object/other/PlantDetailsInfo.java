/*
 * Plain holder of plant description texts such as type, name, colour, introduction, light, soil,
 * manure and water. It has public fields, no behaviour, and does not extend JSONObject.
 */
package com.garvebex.gillii.protocol.terminal.object.other;

public class PlantDetailsInfo {
    public String PlantType;
    public String PlantName;
    public String PlantColor;
    public String PlantFLowerCheck;
    public String PlantFlower;
    public String PlantIntroduction;
    public String PlantPlace1;
    public String PlantPlace2;
    public String PlantLight;
    public String PlantSoil;
    public String PlantManure;
    public String PlantWater;
    public String PlantBranch;

    public PlantDetailsInfo() {
    }
}

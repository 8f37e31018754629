package com.garvebex.gillii.protocol.terminal.object;

import com.google.gson.a.b_2;
import com.garvebex.gillii.protocol.terminal.object.other.PlantDetailsInfo;

import java.io.Serializable;

/**
 * @ 描述 植物品种实体类 PlantSpecies
 */
@SuppressWarnings({"SpellCheckingInspection", "unused", "WeakerAccess"})
public class PlantSpecies implements Serializable {
    /**
     * 植物ID
     */
    @b_2("PlantId")
    public int plantId;
    /**
     * 植物名称
     */
    @b_2("PlantName")
    public String plantName;
    /**
     * 植物图片地址
     */
    @b_2("PlantImg")
    public String plantImg;
    /**
     * 植物对湿度要求
     */
    @b_2("PlantSoilHumidity")
    public int plantSoilHumidity;
    /**
     * 植物对环境温度要求
     */
    @b_2("PlantTemperature")
    public int plantTemperature;
    /**
     * 花期终止月份
     */
    @b_2("FlowerSeasonMax")
    public int flowerSeasonMax;

    /**
     * 花期开始月份
     */
    @b_2("FlowerSeasonMin")
    public int flowerSeasonMin;

    /**
     * 植物习性
     */
    @b_2("PlantHabit")
    public int plantHabit;

    public String introduction;

    public String imgURL;

    public PlantDetailsInfo plantDetailsInfo;

    // Leaves every field at 0 or null.
    public PlantSpecies() {
    }

    // Sets only id, name, humidity and temperature; image, flower season, habit and the remaining
    // fields keep their defaults.
    public PlantSpecies(int plantId, String plantName, int plantSoilHumidity, int plantTemperature) {
        this.plantId = plantId;
        this.plantName = plantName;
        this.plantSoilHumidity = plantSoilHumidity;
        this.plantTemperature = plantTemperature;
    }

    // Lists only id, name, image, humidity and temperature; flower season, habit, introduction and
    // details are left out.
    @Override
    public String toString() {
        return "{ plantId:" + plantId +
                "PlantName:" + plantName +
                "plantImg:" + plantImg +
                "plantSoilHumidity:" + plantSoilHumidity +
                "plantTemperature:" + plantTemperature +
                "}";
    }
}

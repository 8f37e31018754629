/*
 * Describes a plant species as read from or written to JSON by Gson, covering its identity, image,
 * soil humidity and temperature needs, flowering months and habit, plus an introduction and nested
 * details. The SerializedName values map capitalized JSON keys onto these lowercase fields, while
 * introduction, imgURL and plantDetailsInfo use their field names as keys.
 */
package com.garvebex.gillii.protocol.terminal.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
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
    @Expose @SerializedName("PlantId")
    public int plantId;
    /**
     * 植物名称
     */
    @Expose @SerializedName("PlantName")
    public String plantName;
    /**
     * 植物图片地址
     */
    @Expose @SerializedName("PlantImg")
    public String plantImg;
    /**
     * 植物对湿度要求
     */
    @Expose @SerializedName("PlantSoilHumidity")
    public int plantSoilHumidity;
    /**
     * 植物对环境温度要求
     */
    @Expose @SerializedName("PlantTemperature")
    public int plantTemperature;
    /**
     * 花期终止月份
     */
    @Expose @SerializedName("FlowerSeasonMax")
    public int flowerSeasonMax;

    /**
     * 花期开始月份
     */
    @Expose @SerializedName("FlowerSeasonMin")
    public int flowerSeasonMin;

    /**
     * 植物习性
     */
    @Expose @SerializedName("PlantHabit")
    public int plantHabit;

    @Expose
    public String introduction;

    @Expose
    public String imgURL;

    @Expose
    public PlantDetailsInfo plantDetailsInfo;

    public PlantSpecies() {
    }

    // Sets only id, name, humidity and temperature; every other field keeps its default of null or
    // 0.
    public PlantSpecies(int plantId, String plantName, int plantSoilHumidity, int plantTemperature) {
        this.plantId = plantId;
        this.plantName = plantName;
        this.plantSoilHumidity = plantSoilHumidity;
        this.plantTemperature = plantTemperature;
    }

    // Prints five fields with no separators between entries, for example id 3 and name Rose give
    // "{ plantId:3PlantName:RoseplantImg:...".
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

/*
 * One timestamped sensor sample from a central-control device. toString renders it as a multi-line
 * readable report.
 */
package com.garvebex.gillii.protocol.terminal.object.other;

import com.garvebex.gillii.protocol.terminal.object.JSONObject;

import java.util.Arrays;
import java.util.List;

public class CentralControlDeviceSensorValue extends JSONObject {
    public String timestamp;
    public List<Integer> soilMoistureList;
    public int electricQuantity;
    public int indoorTemperature;
    public int indoorHumidity;
    public int liquidHeight;
    public int soilMoisture;

    @Override
    public String toString() { // 重写toString方法的内容
        StringBuilder builder = new StringBuilder();
        if(liquidHeight == 119) {
        }
        // soilMoistureList must be non-null here. An empty list prints as "[]".
        String[] soilMoistureStrings = new String[soilMoistureList.size()];

        for(int i = 0; i < soilMoistureStrings.length; i++) {
            // Readings are kept in hundredths and cut by integer division, so 4567 becomes "45%".
            soilMoistureStrings[i] = soilMoistureList.get(i) / 100 + "%";
        }
        // Temperature and humidity use the same scaling, so 2389 prints as 23℃. electricQuantity,
        // liquidHeight and soilMoisture are not printed.
        builder.append('\n').append("时间 :").append(timestamp).
                append('\n').append("温度 :").append(indoorTemperature / 100).append("℃， ")
                .append("湿度 :").append(indoorHumidity / 100).append("％，")
                .append('\n').append("土壤湿度 :").append(Arrays.toString(soilMoistureStrings)).append("。")
                .append('\n');

        return builder.toString(); // 数据改为String
    }
}

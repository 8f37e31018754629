/*
 * Records one switch operation with its cause, time, switch and resulting state, and turns the
 * cause and switch numbers into display text lazily.
 */
package com.garvebex.gillii.protocol.terminal.object;

import android.text.TextUtils;

import com.garvebex.la.R;

public class DailyPowerStatus {
    public int opType;
    public String timestamp;
    public int switcherid;
    public boolean statusValue;

    private String typeName;

    private int wayNameId = 0;

    public String getTypeName() {
        // The label is computed once and cached, so changing opType afterwards does not change
        // what is returned; unknown opType values fall back to the same label as 1.
        if (TextUtils.isEmpty(typeName)) {
            switch (opType) {
                case 1:
                    typeName = "远程控制";
                    break;
                case 2:
                    typeName = "定时控制";
                    break;
                case 3:
                    typeName = "智能控制";
                    break;
                case 4:
                    typeName = "时间截止控制";
                    break;
                case 5:
                    typeName = "离线控制";
                    break;
                default:
                    typeName = "远程控制";
            }
        }
        return typeName;
    }

    public int getWayNameResId() {
        // Zero marks the resource id as not yet resolved; switcherid 0 and any value other than 1
        // or 2 resolve to the lighting string.
        if (wayNameId == 0) {
            //开关名称,0:补光,1:浇水,2:喷雾
            switch (switcherid) {
                case 1:
                    wayNameId = R.string.watering;
                    break;
                case 2:
                    wayNameId = R.string.spray;
                    break;
                default:
                    wayNameId = R.string.lighting;
            }
        }
        return wayNameId;
    }
}

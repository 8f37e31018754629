// Stand-in for the SMS sign-in service's country page (the real SDK cannot be had here): a list
// dialog of the countries SMSSDK knows; the choice goes to the callback as {"page": 1, "id": id},
// and SMSSDK.getCountry(id) turns the id into {name, code}.
package cn.smssdk.gui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import cn.smssdk.SMSSDK;

import com.mob.tools.FakeActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CountryPage {

    public void showForResult(Context context, Intent intent, final FakeActivity callback) {
        final List<String> ids = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        for (int i = 0; ; i++) {
            String[] country = SMSSDK.getCountry(String.valueOf(i));
            if (country == null) {
                break;
            }
            ids.add(String.valueOf(i));
            labels.add(country[0] + "  +" + country[1]);
        }
        new AlertDialog.Builder(context)
                .setTitle("选择国家和地区")
                .setItems(labels.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        HashMap<String, Object> result = new HashMap<>();
                        result.put("page", 1);
                        result.put("id", ids.get(which));
                        dialog.dismiss();
                        if (callback != null) {
                            callback.onResult(result);
                        }
                    }
                })
                .show();
    }
}

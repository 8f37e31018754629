// Stand-in for the SMS sign-in service's page callback type (the real SDK cannot be had here):
// a page hands its result to onResult, which the app overrides.
package com.mob.tools;

import java.util.HashMap;

public class FakeActivity {

    public void onResult(HashMap<String, Object> data) {
    }
}

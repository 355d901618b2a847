// Stand-in for the XG push manager: registration answers at once through an ACTION_REGISTER broadcast.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class XGPushManager {
    public static void registerPush(Context context) {
        SharedPreferences sp = context.getSharedPreferences("xg_push", Context.MODE_PRIVATE);
        String token = sp.getString("token", null);
        if (token == null) {
            // This stub makes the token locally, while the real SDK gets it from the push service.
            token = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("token", token).apply();
        }
        context.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_REGISTER)
                .setPackage(context.getPackageName())
                .putExtra("errorCode", XGPushBaseReceiver.SUCCESS)
                .putExtra("token", token));
    }
}

/*
 * Translates a device model code, such as the ro.product.model value read by FaqInfo, into a
 * display name through a fixed table.
 */
package com.nortetia.atvchannel.model.faq;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class NebulaModelInfo
{
    public static String getProductName(String model)
    {
        final String MODEL_D4111 = "D4111";
        final String MODEL_D2410 = "D2410";
        final String MODEL_D2400 = "D2400";
        final String MODEL_D2322 = "D2322";
        final String MODEL_D2323 = "D2323";
        final String MODEL_D2423 = "D2423";
        final String MODEL_D2421 = "D2421";
        final String MODEL_D2140 = "D2140";
        final String MODEL_D2150 = "D2150";
        final String MODEL_D2130 = "D2130";
        final String MODEL_D2131 = "D2131";
        final String MODEL_D2120 = "D2120";
        final String MODEL_D2121 = "D2121";
        final String MODEL_D2341 = "D2341";
        final String MODEL_D2350 = "D2350";

        final String MODEL_NEBULA_TV = "D0480";

        final String MODEL_NOVA = "D2160";
        final String MODEL_CAPSULE3 = "D2426";

        // The table is rebuilt on every call and holds eighteen code-to-name pairs with distinct
        // codes. Lookup is an exact, case-sensitive match on the whole code.
        Map<String, String> map = new HashMap<>();
        map.put(MODEL_D4111, "Capsule");
        map.put(MODEL_D2410, "Apollo");
        map.put(MODEL_D2400, "Astro");
        map.put(MODEL_D2322, "Mars2");
        map.put(MODEL_D2323, "Mars2 Pro");
        map.put(MODEL_D2423, "Capsule Max");
        map.put(MODEL_D2421, "Capsule II");
        map.put(MODEL_D2140, "Cosmos");
        map.put(MODEL_D2150, "Cosmos Max");
        map.put(MODEL_D2130, "Solar");
        map.put(MODEL_D2131, "Solar Portable");
        map.put(MODEL_D2120, "Vega");
        map.put(MODEL_D2121, "Vega Portable");
        map.put(MODEL_D2341, "Cosmos Laser");
        map.put(MODEL_D2350, "Cosmos Laser 4K");

        map.put(MODEL_NEBULA_TV, "Nebula TV");

        map.put(MODEL_NOVA, "Nova");
        map.put(MODEL_CAPSULE3, "Capsule 3");

        // Null or empty input skips the lookup. That input, a code not in the table such as
        // "D9999", or an empty mapped name all end up as an empty string, so callers never receive
        // null.
        String productName = !TextUtils.isEmpty(model) ? map.get(model) : null;
        if (TextUtils.isEmpty(productName))
        {
            productName = "";
        }
        return productName;
    }
}

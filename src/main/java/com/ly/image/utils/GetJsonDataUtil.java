/*
 * Reads a text file from the app's assets line by line and returns its contents as one string,
 * joined with no line separators.
 */
package com.ly.image.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class GetJsonDataUtil {

    public String getJson(Context context, String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            AssetManager assetManager = context.getAssets();
            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)));
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
            bf.close();
        } catch (IOException e) {
            // On a read error the exception is only printed, and whatever was read so far,
            // possibly empty, is returned.
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

}

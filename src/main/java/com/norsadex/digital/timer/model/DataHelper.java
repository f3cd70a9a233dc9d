/*
 * Static helpers that load text from app assets, a file or a raw resource. getFilesFromAssets
 * hands back an open stream, while the other three methods read the whole source as UTF-8 into a
 * String. On any exception those three print the stack trace and return an empty string, so
 * callers cannot tell a failed read from an empty source. getDefaultConfig and getDefaultData end
 * every line with "\n", including the last one. getJsonFromRaw joins lines with no separator.
 */
package com.norsadex.digital.timer.model;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class DataHelper {

    /**
     * 获取assets目录下的文件
     */
    public static InputStream getFilesFromAssets(Context context, String fileName) throws IOException {
        //获取assets资源管理器
        AssetManager assetManager = context.getAssets();
        //通过管理器打开文件
        // The caller owns the returned stream and must close it.
        return assetManager.open(fileName);
    }

    /**
     * Reads a file line by line. A file holding "a" and "b" on two lines yields "a\nb\n". A
     * missing file yields "" after the FileNotFoundException is caught.
     */
    public static String getDefaultConfig(File file){
        String result = "";
        try {
            FileInputStream fis = new FileInputStream(file);

            InputStreamReader isr = new InputStreamReader(fis, "utf-8");
            BufferedReader br = new BufferedReader(isr);

            String line = null;
            StringBuilder builder = new StringBuilder("");
            while ((line = br.readLine()) != null) {
                builder.append(line);
                builder.append("\n");
            }
            fis.close();
            result = builder.toString();
        } catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same line handling as getDefaultConfig, but the source is a raw resource. An unknown id
     * throws inside the try, so the method returns "".
     */
    public static String getDefaultData(Context context, int resourceId){
        String result = "";
        try {
            InputStream is = context.getResources().openRawResource(resourceId);

            InputStreamReader isr = new InputStreamReader(is, "utf-8");
            BufferedReader br = new BufferedReader(isr);

            String line = null;
            StringBuilder builder = new StringBuilder("");
            while ((line = br.readLine()) != null) {
                builder.append(line);
                builder.append("\n");
            }
            is.close();
            result = builder.toString();
        } catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Dropping line breaks is harmless for JSON, because whitespace between tokens is
     * insignificant and string literals cannot hold raw newlines. For example, "{\n"a":1\n}"
     * becomes "{"a":1}".
     */
    public static String getJsonFromRaw(Context context, int rawResId) {
        String result = "";
        try {
            InputStream inputStream = context.getResources().openRawResource(rawResId);

            InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "utf-8");
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

            String line;
            StringBuilder builder = new StringBuilder("");
            while ((line = bufferedReader.readLine()) != null) {
                builder.append(line);
            }
            inputStream.close();
            result = builder.toString();
        } catch (Exception e){
            e.printStackTrace();
        }

        return result;
    }
}

package com.syvinia;

import android.os.AsyncTask;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the breed list page, scans its table rows for name, link and image, and reports
 * progress to SplashScreen through its handler.
 */
class RequestTask extends AsyncTask<String, Integer, ArrayList<BreedInfoContainer>> {

    private SplashScreen splash;

    public RequestTask(SplashScreen splash) {
        this.splash = splash;
    }

    /**
     * Downloads the body of the given URL; returns an empty string on failure
     */
    public String getJson(String url) {
        String json = "";
        try {
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            Response response = client.newCall(request).execute();
            json = response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * The system calls this to perform work in a worker thread and
     * delivers it the parameters given to AsyncTask.execute()
     */
    protected ArrayList<BreedInfoContainer> doInBackground(String... uri) {
        // getJson turns IOException into an empty string, which counts as a failure here too. This
        // catch shows the bad-connection dialog and cancels the task. A cancelled AsyncTask skips
        // onPostExecute.
        String data = "";
        try {
            data = getJson(uri[0]);
            if (data.equals("")) throw new IOException("nothing downloaded from " + uri[0]);
        } catch (Exception e) {
            splash.sendMessage(3);
            e.printStackTrace();
            this.cancel(true);
        }
        ArrayList<BreedInfoContainer> breeds = new ArrayList<>();
        // parsing & loading
        if (!data.equals("")) {
            // personal parsing in HTML
            String name;
            String image;
            String link;
            int buff;
            int start;
            int end;
            // parse block: skip the header row
            buff = data.indexOf("<tr>", data.indexOf("<tr>") + 150);
            while (buff > 0) {
                // 1# name parsing
                start = data.indexOf("title", buff) + 1;
                start = data.indexOf(">", start) + 1;
                end = data.indexOf("</a>", start);
                name = data.substring(start, end);
                if (name.contains("\\")) {
                    name = name.replace("\\u00f1", "ñ");
                    name = name.replace("\\u00e7", "ç");
                    name = name.replace("\\u00e9", "é");
                    name = name.replace("\\u00e3", "ã");
                    name = name.replace("\\u00c9", "É");
                    name = name.replace("\\u00ed", "í");
                    name = name.replace("\\u00f6", "ö");
                    name = name.replace("\\u00e4", "ä");
                    name = name.replace("\\u012b", "ī");
                    name = name.replace("\\u00fc", "ü");
                    name = name.replace("\\u008n", "è");
                    name = name.replace("\\u017e", "ž");
                    name = name.replace("\\u00fd", "ý");
                    name = name.replace("\\u0159", "ř");
                    name = name.replace("\\u0160", "Š");
                    name = name.replace("\\u00e5", "å");
                    name = name.replace("\\u00e8", "è");
                }
                // 2# link parsing
                start = data.indexOf("/wiki/", buff);
                end = data.indexOf(" title", start) - 2;
                link = "https://en.wikipedia.org" + data.substring(start, end);
                // 3# image parsing
                start = data.indexOf("src=", buff) + 8;
                end = data.indexOf(" ", start) - 2;

                // -- check if the image exists in this row, which ends at the next row or the table
                int row = buff;
                buff = data.indexOf("<tr>", buff + 150);
                int rowEnd = buff != -1 ? buff : data.indexOf("</table>", row);
                if (start < row || start >= rowEnd) {
                    image = "drawable://" + R.drawable.dog_not_found;
                } else {
                    image = "http://" + data.substring(start, end);
                }
                // add new breed
                breeds.add(new BreedInfoContainer(name, link, image));
            }
            // parsing & loading END!
        }
        return breeds;
    }

    /**
     * The system calls this to perform work in the UI thread and delivers
     * the result from doInBackground()
     */
    protected void onPostExecute(ArrayList<BreedInfoContainer> result) {
        // Message 1 switches the splash text to the loading phase. Message 2 starts the main
        // activity once the lists are filled.
        super.onPostExecute(result);
        splash.sendMessage(1);
        Constants.breeds = result;
        Constants.IMAGES = new String[Constants.breeds.size()];
        // смотрим имя и картинку каждой породы
        for (int i = 0; i < Constants.breeds.size(); i++) {
            Constants.IMAGES[i] = Constants.breeds.get(i).getImage();
        }
        splash.sendMessage(2);
    }

}

/*
 * Shared values: the Wikipedia API address for the dog breed list, the static breed list and image
 * array that RequestTask fills and the breed screens read, and keys for intent extras.
 */
package com.syvinia;

import java.util.ArrayList;

public final class Constants {

  public static final String     WEB_PAGE   = "http://en.wikipedia.org/w/api.php?action=parse&section=1&prop=text&page=List_of_dog_breeds&format=json";
  public static ArrayList<BreedInfoContainer> breeds;
  public static String[] IMAGES;

  public static class Config {
    public static final boolean DEVELOPER_MODE = false;
  }

  public static class Extra {
    public static final String IMAGES = "com.syvinia.IMAGES";
    public static final String IMAGE_POSITION = "com.syvinia.IMAGE_POSITION";
    public static final String FRAGMENT_INDEX = "com.syvinia.FRAGMENT_INDEX";

  }

  /**
   * Each call starts a new download task.
   */
  public static void init(SplashScreen splash) {
    new RequestTask(splash).execute(WEB_PAGE);
  }

}

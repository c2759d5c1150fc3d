/*
 * Describes one configured theme and where its files live on the device. Each Theme is built from
 * one map in the Application/Theme config list. All paths derive from idName: a folder under
 * files/themes holding g.gif and face.json, and an idName.mp3 file in the music directory.
 * findById reloads the whole list on each call and keeps the first match.
 */
package com.bravoria.coloravatar.theme;

import com.bravoria.coloravatar.messaging.ContactMatcher;
import com.annimon.stream.Stream;
import com.ihs.app.framework.AppContextProvider;
import com.ihs.commons.config.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * POJO of theme metadata (loaded from configuration)
 */
public class Theme {
  public String resourceUrl;
  public String iconUrl;
  public String idName;
  public boolean isLocal;

  public String getZipName() {
    return idName + ".zip";
  }

  public String getThemeDir() {
    return AppContextProvider.getContext().getFilesDir() + "/themes/" + idName;
  }

  /**
   * Needs both files; for idName x that is files/themes/x/g.gif and files/themes/x/face.json, and
   * nothing else in the folder is checked.
   */
  public boolean isDownloaded() {
    return new File(getGifPath()).exists() && new File(getFaceJsonPath()).exists();
  }

  public String getGifPath() {
    return getThemeDir() + File.separator + "g.gif";
  }

  /**
   * Filled on the first getMusicPath call; a later change to idName doesn't change the returned
   * path.
   */
  private String cachedMusicPath = null;

  public String getMusicPath() {
    if (cachedMusicPath == null) {
      cachedMusicPath = ContactMatcher.getMusicDir().getPath() + File.separator + idName + ".mp3";
    }
    return cachedMusicPath;
  }

  public String getFaceJsonPath() {
    return getThemeDir() + File.separator + "face.json";
  }

  public Theme(Map<String, Object> metadata) {
    this.resourceUrl = (String) metadata.get("ResourceUrl");
    this.iconUrl = (String) metadata.get("IconUrl");
    this.idName = (String) metadata.get("IDName");
    // A missing IsLocal entry makes the unboxing throw NullPointerException, and a value of the
    // wrong type makes a cast throw ClassCastException.
    this.isLocal = (Boolean) metadata.get("IsLocal");
  }

  @SuppressWarnings("unchecked")
  public static List<Theme> loadAll() {
    List<?> themesMetadata = Config.getList("Application", "Theme");
    List<Theme> themes = new ArrayList<>();
    for (int i = 0; i < themesMetadata.size(); i++) {
      themes.add(new Theme((Map<String, Object>) themesMetadata.get(i)));
    }
    return themes;
  }

  public static Theme findById(String idName) {

    // filter the configured themes by id
    List<Theme> themes = Stream.of(loadAll()).filter(ThemeIdMatcher.forId(idName)).toList();
    // Null when no theme has the id; with duplicate ids the first in config order wins.
    return themes.size() > 0 ? themes.get(0) : null;
  }
}

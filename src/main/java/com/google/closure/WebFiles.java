/*
 * Gives each listed file a string constant holding its path, which starts with a slash and sits
 * under /css, /js or the root.
 */
package com.google.closure;

/**
 * Constants representing paths of static file resources.
 */
public final class WebFiles {
  /**
   * Private, so no instance can be made.
   */
  private WebFiles() {}

  public static final String CSS_CSS_RENAME_MAP_JSON = "/css/css-rename-map.json";
  public static final String DESCRIPTORS_PD = "/descriptors.pd";
  public static final String JS_MAIN_JS = "/js/main.js";
  public static final String JS_MAIN_JS_SOURCE_MAP_JSON = "/js/main.js-source-map.json";
  public static final String JS__VARS_MAP_OUT = "/js/_vars_map.out";
}

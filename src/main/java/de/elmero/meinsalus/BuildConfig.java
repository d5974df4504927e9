package de.elmero.meinsalus;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final boolean USE_OFFLINE_DATA = Boolean.parseBoolean("false");
  public static final boolean USE_CRASHLYTICS = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "de.elmero.meinsalus";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "production";
  public static final int VERSION_CODE = 333;
  public static final String VERSION_NAME = "4.1.3_(333)_b_131";
  public static final String AUTHORITY_COMMON_CALLS = "de.elmero.meinsalus.unauthed.provider";
  public static final String AUTHORITY_LOGIN = "de.elmero.meinsalus.login.provider";
  public static final String ACCOUNT_TYPE = "de.elmero.meinsalus.auth";
  public static final String AUTHORITY_EMERGENCY_MESSAGES = "de.elmero.meinsalus.emergency_messages.provider";
  public static final String AUTHORITY_THERAPISTS = "de.elmero.meinsalus.emergency.therapists.provider";
  public static final String AUTHORITY_INFO_TERMINAL = "de.elmero.meinsalus.info_terminal.provider";
  public static final String AUTHORITY_FREETIME = "de.elmero.meinsalus.freetime.provider";
  public static final String AUTHORITY_FLITZ = "de.elmero.meinsalus.flitz.provider";
  public static final String AUTHORITY_NEWS = "de.elmero.meinsalus.news.provider";
  public static final String AUTHORITY_QUOTE = "de.elmero.meinsalus.quote.provider";
  public static final String AUTHORITY_THERAPY_CALENDAR = "de.elmero.meinsalus.therapy_calendar.provider";
  public static final String AUTHORITY_WEEKLY_SCHEDULE = "de.elmero.meinsalus.weekly_schedule.provider";
  public static final String AUTHORITY_WELCOME = "de.elmero.meinsalus.welcome.provider";
  public static final String AUTHORITY_CLINIC_ABC = "de.elmero.meinsalus.clinic_abc.provider";
  public static final String AUTHORITY_KTL_REPORT = "de.elmero.meinsalus.ktl_report.provider";
  public static final String AUTHORITY_MUSIC_LIST = "de.elmero.meinsalus.music.provider";
  public static final String AUTHORITY_GOAL_TODO = "de.elmero.meinsalus.goaltodo.provider";
}

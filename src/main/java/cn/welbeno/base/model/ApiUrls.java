package cn.welbeno.base.model;

/**
 * 该类包含所用的网络API URL
 */
public class ApiUrls {

    /**
     * Built once when the class loads, so a later change to baseUrl does not reach these. The
     * system property comic.server, when set, names another server (the stand-in on this machine).
     */
    public static String baseUrl = System.getProperty("comic.server", "http://comics.example:808/iphone");

    public static String searchUrl = baseUrl + "/Search.nct/";
    public static String contentUrl = baseUrl + "/GetContent.nct/";
    public static String checkUpdateUrl = baseUrl + "/CheckUpdate.nct/";
    public static String configUrl = baseUrl + "/GetConfig.nct/r?ver=";

    public static String appVersion = "1.0.0.1";

}

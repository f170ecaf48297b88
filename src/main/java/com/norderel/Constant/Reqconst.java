package com.norderel.Constant;

public class Reqconst {

    public static String baseurl = "https://www.lawnservice.example/MowerApp/index.php/api/";
    public static String PREFKEY_TOKEN = "token";

}

package com.norderel.Constant;

public class Reqconst {

    public static String baseurl = "https://www.lawnservice.example/MowerApp/index.php/api/";
    public static String PREFKEY_TOKEN = "token";
    // the places web API that HomeFragment asks for address suggestions and their coordinates
    public static String placesurl = "https://maps.googleapis.com/maps/api/place/";
    public static String PLACES_KEY = "YOUR_API_KEY";

}

package com.talbetec.waytobecomerich;

public class GCMConstants {
    public static final String SENDER_ID = "YOUR_SENDER_ID";                  //replace with your SENDER-ID

    public static final String SERVER_URL = System.getProperty("gcm.server.url", "http://203.0.113.10/GCM/waytobecomerichapp/register.php");        //replace with your URL

    // keyword from server
    public static final String SUCCESS_KEYWORD = "Successfully Registered your Device";

    public static final String DEBUG_KEYWORD = "SampleStudio";



    // Ad add unit id

    public static final String ADD_UNIT_ID = "YOUR_AD_UNIT_ID";

    public static final String ADD_UNIT_ID_Interstitial = "";

}

package com.ctools.sec;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for com.ctools.sec.CXSecJni, a native library that can't be had here. The server sends
 * some replies (the avatar upload's) encoded and the app decodes them with decodeAES; this
 * stand-in agrees with the backend stand-in (stubs/backend, its encoded paths) on that form: the
 * Base64 text of the reply's UTF-8 JSON.
 */
public class CXSecJni {

    public String decodeAES(String data) {
        return new String(Base64.decode(data, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}

package com.a.b.a;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Stand-in for an outside obfuscated JSON library's converter (what at.a() gives), handed on to Gson.
 */
public final class k {
    private final Gson gson;

    k(Gson gson) {
        this.gson = gson;
    }

    public <T> T a(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public String a(Object value, Type type) {
        return gson.toJson(value, type);
    }
}

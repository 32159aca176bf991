package com.a.b.a;

import com.a.b.a.a.b;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapterFactory;

/**
 * Stand-in for an outside obfuscated JSON library's builder, handed on to Gson. The one naming
 * rule: a field annotated with b is read and written under b.a(), any other under its own name.
 */
public final class at {
    private final GsonBuilder builder = new GsonBuilder().setFieldNamingStrategy(field -> {
        b name = field.getAnnotation(b.class);
        return null != name ? name.a() : field.getName();
    });

    public at a(TypeAdapterFactory factory) {
        builder.registerTypeAdapterFactory(factory);
        return this;
    }

    public k a() {
        return new k(builder.create());
    }
}

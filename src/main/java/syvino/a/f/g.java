package syvino.a.f;

import com.a.b.a.at;

import java.lang.reflect.Type;

/**
 * JSON text to an object of the given type, read with the entities' converter factory.
 */
public final class g {
    public static <T> T a(String json, Type type, syvino.entities.c.a factory) {
        return new at().a(factory).a().a(json, type);
    }
}

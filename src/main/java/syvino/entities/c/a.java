/*
 * Gson type adapter factory that reads entity enums implementing a_2 from a JSON value, by asking
 * each constant of the enum whether it matches the value read. It returns null for every other
 * type, so Gson falls back to its other adapters for them. Writing is handed on to the adapter
 * Gson would otherwise use.
 */
package syvino.entities.c;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import syvino.a.a_2;
import syvino.a.f.c;

import java.io.IOException;

/**
 * Converter factory for the entities: enums that implement a_2 are read from their wire value.
 */
public final class a implements TypeAdapterFactory {
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        final Class<? super T> rawType = type.getRawType();
        if (!rawType.isEnum() || !a_2.class.isAssignableFrom(rawType)) {
            return null;
        }
        // getDelegateAdapter skips this factory, so write does not call back into this adapter.
        final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
        return new TypeAdapter<T>() {
            @Override
            public void write(JsonWriter out, T value) throws IOException {
                delegate.write(out, value);
            }

            @SuppressWarnings("unchecked")
            @Override
            public T read(JsonReader in) throws IOException {
                if (JsonToken.NULL == in.peek()) {
                    in.nextNull();
                    return null;
                }
                // A wire value that no constant matches reads as null rather than failing.
                return (T) c.a(rawType, in.nextString());
            }
        };
    }
}

/*
 * Builds one shared Gson lazily and returns that same instance on every later call. Three adapters
 * are registered: Calendar values parse through ParserUtils, and fields typed exactly
 * List<SubCategory> or List<Movie> go to the list deserializers below. Those deserializers call
 * back into the same instance for each element, using the plain element class so they do not
 * re-enter themselves.
 */
package de.lorvitro.android.ics.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import de.lorvitro.android.ics.data.model.Movie;
import de.lorvitro.android.ics.data.model.SubCategory;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GsonSingleton {

    private static Gson sInstance;

    public static Gson getInstance() {
        if (null == sInstance) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.registerTypeAdapter(java.util.Calendar.class, new GsonSingleton.CalenderDeserializer());
            // The TypeToken captures the full generic type, so only this exact parameterized List
            // type is matched, not other lists.
            gsonBuilder.registerTypeAdapter(new TypeToken<List<SubCategory>>() {
            }.getType(), new GsonSingleton.SubCategoryListDeserializer());
            gsonBuilder.registerTypeAdapter(new TypeToken<List<Movie>>() {
            }.getType(), new GsonSingleton.FilmListDeserializer());

            sInstance = gsonBuilder.create();
        }
        return sInstance;
    }

    private GsonSingleton() {
        // hidden constructor
    }

    public static class SubCategoryListDeserializer implements JsonDeserializer<List<SubCategory>> {

        @Override
        public List<SubCategory> deserialize(JsonElement pJsonElement, Type pType,
                                             JsonDeserializationContext pJsonDeserializationContext) throws JsonParseException {
            List<SubCategory> ret = new ArrayList<>();

            // The input must be a JSON object. Its keys are dropped and its values become the list
            // in entry order, so {"a":{...},"b":{...}} yields two SubCategory items.
            JsonObject subCategoriesObject = pJsonElement.getAsJsonObject();

            for (Map.Entry<String, JsonElement> entry : subCategoriesObject.entrySet()) {
                ret.add(getInstance().fromJson(entry.getValue(), SubCategory.class));
            }
            return ret;
        }
    }

    public static class FilmListDeserializer implements JsonDeserializer<List<Movie>> {

        @Override
        public List<Movie> deserialize(JsonElement pJsonElement, Type pType,
                                       JsonDeserializationContext pJsonDeserializationContext) throws JsonParseException {
            List<Movie> ret = new ArrayList<>();

            JsonArray films = pJsonElement.getAsJsonArray();

            for (int i = 0; i < films.size(); i++) {
                Movie movie = getInstance().fromJson(films.get(i), Movie.class);

                // Each movie gets its derived fields filled through Utils before it is added to
                // the list.
                Utils.fillCustomFields(movie);

                ret.add(movie);
            }
            return ret;
        }
    }

    public static class CalenderDeserializer implements JsonDeserializer<java.util.Calendar> {

        @Override
        public java.util.Calendar deserialize(JsonElement pJsonElement, Type pType,
                                              JsonDeserializationContext pJsonDeserializationContext) throws JsonParseException {

            // On an unparsable string, stringToCalendar logs the error and returns a Calendar set
            // to the current time instead of throwing.
            return ParserUtils.stringToCalendar(pJsonElement.getAsString());
        }
    }
}

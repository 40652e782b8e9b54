/*
 * Replaces the app's catalogue server (capi-2.0a/index.json, categories/{slug or id}.json,
 * movies/{id}, search, country) and its voucher table. The documents are built from catalog.json:
 * a category's posts are the films tagged with its id or the id of one of its subcategories, and
 * image paths starting with "img/" become absolute URLs on the server that answers.
 */
package de.lorvitro.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

final class Catalog {

    private final JsonObject data;
    private final List<JsonObject> movies = new ArrayList<>();
    final Set<String> streams = new HashSet<>();

    Catalog() {
        try (Reader reader = new InputStreamReader(Catalog.class.getResourceAsStream("/catalog.json"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("catalog.json not found on the classpath", e);
        }
        for (JsonElement movie : data.getAsJsonArray("movies")) {
            movies.add(movie.getAsJsonObject());
            streams.add(movie.getAsJsonObject().getAsJsonObject("custom_fields").getAsJsonArray("Streaming").get(0).getAsString());
        }
        movies.sort(Comparator.comparingInt(movie -> movie.get("sort_id").getAsInt()));
    }

    /**
     * Answers a GET under /capi-2.0a/; null means no such document (404).
     */
    JsonObject answer(String path, String query, String base) {
        String name = path.substring("/capi-2.0a/".length());
        if (name.equals("index.json")) {
            JsonObject home = new JsonObject();
            home.add("categories", categories("categories", base));
            home.add("homepage_categories", categories("homepage_categories", base));
            JsonObject index = new JsonObject();
            for (JsonElement sub : data.getAsJsonArray("category_index")) {
                index.add(sub.getAsJsonObject().get("id").getAsString(), sub);
            }
            home.add("category_index", index);
            return home;
        }
        if (name.startsWith("categories/") && name.endsWith(".json")) {
            String key = name.substring("categories/".length(), name.length() - ".json".length());
            for (String list : new String[]{"categories", "homepage_categories", "category_index"}) {
                for (JsonElement category : data.getAsJsonArray(list)) {
                    JsonObject c = category.getAsJsonObject();
                    if (c.get("slug").getAsString().equals(key) || c.get("id").getAsString().equals(key)) {
                        return category(c, base);
                    }
                }
            }
            return null;
        }
        if (name.startsWith("movies/")) {
            JsonObject movie = movie(name.substring("movies/".length()));
            return movie == null ? null : full(movie, base);
        }
        if (name.equals("search")) {
            String term = ReplacementServer.param(query, "q");
            JsonArray posts = new JsonArray();
            for (JsonObject movie : movies) {
                if (term != null && !term.isEmpty() && movie.get("title").getAsString().toLowerCase(Locale.ROOT).contains(term.toLowerCase(Locale.ROOT))) {
                    posts.add(full(movie, base));
                }
            }
            JsonObject search = new JsonObject();
            search.addProperty("status", "ok");
            search.addProperty("count", posts.size());
            search.addProperty("count_total", posts.size());
            search.addProperty("page", 1);
            search.addProperty("post_count", posts.size());
            search.addProperty("searchTerm", term);
            search.add("posts", posts);
            return search;
        }
        if (name.equals("country")) {
            JsonObject country = new JsonObject();
            country.add("country", data.get("country"));
            return country;
        }
        return null;
    }

    JsonObject movie(String id) {
        for (JsonObject movie : movies) {
            if (movie.get("id").getAsString().equals(id)) {
                return movie;
            }
        }
        return null;
    }

    /**
     * The film as the app reads it: author object instead of its id, absolute image URLs.
     */
    private JsonObject full(JsonObject movie, String base) {
        JsonObject full = resolve(movie, base).getAsJsonObject();
        for (JsonElement author : data.getAsJsonArray("authors")) {
            if (author.getAsJsonObject().get("id").equals(movie.get("author"))) {
                full.add("author", author);
            }
        }
        return full;
    }

    /**
     * The voucher for this code with its film's id and title, or null.
     */
    JsonObject voucher(String code) {
        for (JsonElement voucher : data.getAsJsonArray("vouchers")) {
            JsonObject v = voucher.getAsJsonObject();
            JsonObject movie = movie(v.get("movieId").getAsString());
            if (v.get("code").getAsString().equalsIgnoreCase(code) && movie != null) {
                JsonObject answer = new JsonObject();
                answer.addProperty("success", true);
                answer.addProperty("movieId", v.get("movieId").getAsString());
                answer.addProperty("movieName", movie.get("title").getAsString());
                answer.add("MoviePrice", v.get("MoviePrice"));
                return answer;
            }
        }
        return null;
    }

    private JsonArray categories(String list, String base) {
        JsonArray categories = new JsonArray();
        for (JsonElement category : data.getAsJsonArray(list)) {
            categories.add(category(category.getAsJsonObject(), base));
        }
        return categories;
    }

    /**
     * Category document whose posts are the films tagged with the category or one of its
     * subcategories, in sort_id order.
     */
    private JsonObject category(JsonObject category, String base) {
        Set<JsonElement> ids = new HashSet<>();
        ids.add(category.get("id"));
        for (JsonElement sub : data.getAsJsonArray("category_index")) {
            if (sub.getAsJsonObject().get("parent").equals(category.get("id"))) {
                ids.add(sub.getAsJsonObject().get("id"));
            }
        }
        JsonArray posts = new JsonArray();
        for (JsonObject movie : movies) {
            for (JsonElement id : movie.getAsJsonArray("categories")) {
                if (ids.contains(id)) {
                    posts.add(full(movie, base));
                    break;
                }
            }
        }
        JsonObject document = category.deepCopy();
        if (!document.has("description")) {
            document.addProperty("description", "");
        }
        document.addProperty("count", posts.size());
        document.addProperty("post_count", posts.size());
        // Every post comes in this one page whatever the request asks for, so page and pages are
        // always 1.
        document.addProperty("page", 1);
        document.addProperty("pages", 1);
        document.add("posts", posts);
        return document;
    }

    /**
     * Copy of the element with every string "img/..." turned into base + "img/...".
     */
    private static JsonElement resolve(JsonElement element, String base) {
        if (element.isJsonObject()) {
            JsonObject copy = new JsonObject();
            element.getAsJsonObject().entrySet().forEach(entry -> copy.add(entry.getKey(), resolve(entry.getValue(), base)));
            return copy;
        }
        if (element.isJsonArray()) {
            JsonArray copy = new JsonArray();
            element.getAsJsonArray().forEach(item -> copy.add(resolve(item, base)));
            return copy;
        }
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString() && element.getAsString().startsWith("img/")) {
            return new JsonPrimitive(base + element.getAsString());
        }
        return element;
    }
}

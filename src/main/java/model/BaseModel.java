/*
 * Gives subclasses Java serialization and a toString that builds a new Gson and returns the
 * object's fields as JSON.
 */
package model;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * Base of the app's data objects: they can be put into a Bundle, and their text form is their
 * JSON, which is also how some of them are stored.
 */
public class BaseModel implements Serializable {

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}

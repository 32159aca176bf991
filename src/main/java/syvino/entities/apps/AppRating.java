/*
 * A user's rating of an app with its creation and update dates; rating 1 means thumbs up and -1
 * thumbs down, and the two checks compare against those constants.
 */
package syvino.entities.apps;

import com.a.b.a.a.b;

import java.util.Date;

public class AppRating {
    public static final short UP_RATING = 1;
    public static final short DOWN_RATING = -1;

    @b(a = "createdDt")
    private Date            createdDt;

    @b(a = "updatedDt")
    private Date            updatedDt;

    @b(a = "rating")
    private short           rating;

    public short getRating() {
        return rating;
    }

    public Date getCreatedDt() {
        return createdDt;
    }

    public Date getUpdatedDt() {
        return updatedDt;
    }

    /**
     * Any other value, including the default 0, is neither thumbs up nor thumbs down.
     */
    public boolean isThumbsUp() {
        return UP_RATING == rating;
    }

    public boolean isThumbsDown() {
        return DOWN_RATING == rating;
    }

    public AppRating() {
    }

    public AppRating(short rating) {
        this.rating = rating;
    }
}

package syvino.entities.api;

/**
 * Marker type with no members, used as the value type of ApiResult's updates map.
 */
public interface ApiResultUpdate {
}

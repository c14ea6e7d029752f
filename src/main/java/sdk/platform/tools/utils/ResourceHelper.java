package sdk.platform.tools.utils;

/**
 * Base of the SDK's resource lookups.
 */
public class ResourceHelper {
}

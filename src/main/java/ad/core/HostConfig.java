/*
 * Declares the two host lookups an implementation supplies, with no defaults.
 */
package ad.core;

import java.util.List;

/**
 * The host that click URLs are opened through, and the hosts that requests may reach.
 */
public interface HostConfig {
    String getHost();

    List<String> getHosts();
}

/*
 * Builds its message by looking up the given configuration key, or by formatting that entry with
 * params.
 */
package ch.quadetia.kapps.karaide;

import ch.quadetia.util.Configuration;

public class KaraException extends Exception {

  public KaraException(String exceptionKey) {
    super(Configuration.getInstance().getString(exceptionKey));
  }

  public KaraException(String exceptionKey, String[] params) {
    super(Configuration.getInstance().getFormatString(exceptionKey, params));
  }

}

/*
 * Immutable pair of nullable strings with field-by-field equality; toString labels a as fid and b
 * as authToken.
 */
package app.token

public class FirebaseInstallationId(@JvmField val a: String?, @JvmField val b: String?) {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is FirebaseInstallationId) return false
    return a == other.a &&
      b == other.b
  }

  /**
   * Null fields count as 0, so equal instances always share a hash code.
   */
  override fun hashCode(): Int =
    (a?.hashCode() ?: 0) * 31 + (b?.hashCode() ?: 0)

  override fun toString(): String = "FirebaseInstallationId(fid=$a, authToken=$b)"
}

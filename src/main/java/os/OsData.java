/*
 * Immutable value holding an OS release string, a code name and a rooted flag, exposed through the
 * SessionData.OsInfo getters. Both strings are rejected when null at construction, so equals,
 * hashCode and toString can use them without null checks.
 */
package os;

public final class OsData extends SessionData.OsInfo {
    public final String osRelease;
    public final String osCodeName;
    public final boolean rooted;

    public OsData(String osRelease, String osCodeName, boolean rooted) {
        // Release is checked before code name, so if both are null the exception names osRelease.
        if (osRelease == null) {
            throw new NullPointerException("Null osRelease");
        }
        this.osRelease = osRelease;
        if (osCodeName == null) {
            throw new NullPointerException("Null osCodeName");
        }
        this.osCodeName = osCodeName;
        this.rooted = rooted;
    }

    @Override
    public final boolean isRooted() {
        return this.rooted;
    }

    @Override
    public final String getOsCodeName() {
        return this.osCodeName;
    }

    @Override
    public final String getOsRelease() {
        return this.osRelease;
    }

    @Override
    public final boolean equals(Object that) {
        if (that == this) {
            return true;
        }
        // Comparison goes through the OsInfo getters, so any OsInfo with the same three values
        // counts as equal.
        if (!(that instanceof SessionData.OsInfo)) {
            return false;
        }
        SessionData.OsInfo other = (SessionData.OsInfo)that;
        return this.osRelease.equals(other.getOsRelease()) && this.osCodeName.equals(other.getOsCodeName()) && this.rooted == other.isRooted();
    }

    @Override
    public final int hashCode() {
        // Each field is XORed into a running value that is multiplied by 1000003; 1231 and 1237
        // match Boolean.hashCode for true and false.
        return ((1 * 1000003 ^ this.osRelease.hashCode()) * 1000003 ^ this.osCodeName.hashCode()) * 1000003 ^ (this.rooted ? 1231 : 1237);
    }

    @Override
    public final String toString() {
        return "OsData{osRelease=" + this.osRelease + ", osCodeName=" + this.osCodeName + ", isRooted=" + this.rooted + "}";
    }
}

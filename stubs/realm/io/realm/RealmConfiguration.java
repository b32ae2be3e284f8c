// Stand-in for the Realm runtime (stubs/realm): names the store that Realm.getInstance opens.
package io.realm;

import android.content.Context;

import java.io.File;

public class RealmConfiguration {
    private final String path;
    private final long schemaVersion;

    private RealmConfiguration(Builder builder) {
        path = new File(builder.dir, builder.name).getAbsolutePath();
        schemaVersion = builder.schemaVersion;
    }

    public String getPath() {
        return path;
    }

    public long getSchemaVersion() {
        return schemaVersion;
    }

    public static class Builder {
        private final File dir;
        private String name = "default.realm";
        private long schemaVersion = 0;

        public Builder(Context context) {
            dir = context.getFilesDir();
        }

        /**
         * Any name is accepted, null or empty included; Realm's Builder rejects those with
         * IllegalArgumentException.
         */
        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            this.schemaVersion = schemaVersion;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}

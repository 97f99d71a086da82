/*
 * Holds version details as eight strings plus an array of SoData entries, and renders every field
 * as one line of text in toString.
 */
package com.teldavik.teldavik.model.version;

import com.teldavik.teldavik.model.SoData;

import java.util.Arrays;

public class VersionData {

    public String id;
    public String code;
    public String version_name;
    public String mini_code;
    public String local_url;
    public String remote_url;
    public String type;
    public String content;

    public SoData[] living_so;

    @Override
    public String toString() {
        // Arrays.toString prints the literal null for a null living_so and otherwise lists each
        // element through that element's own toString.
        return "VersionData{" +
                "id='" + id + '\'' +
                ", code='" + code + '\'' +
                ", version_name='" + version_name + '\'' +
                ", mini_code='" + mini_code + '\'' +
                ", local_url='" + local_url + '\'' +
                ", remote_url='" + remote_url + '\'' +
                ", type='" + type + '\'' +
                ", content='" + content + '\'' +
                ", living_so=" + Arrays.toString(living_so) +
                '}';
    }
}

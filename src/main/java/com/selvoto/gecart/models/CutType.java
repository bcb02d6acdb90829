/*
 * Gson-mapped cut type identified by its server id. Equality and hashing use that id alone, so two
 * instances with the same id but different names count as equal in sets and maps.
 */
package com.selvoto.gecart.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CutType {

    @Expose
    @SerializedName("id")
    private int modelId;
    @Expose
    private String name;

    public int getModelId() {
        return modelId;
    }

    public String getName() {
        return name;
    }

    /**
     * The class check rejects subclasses, and a null argument returns false.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        CutType cutType1 = (CutType) obj;
        return modelId == cutType1.modelId;
    }

    @Override
    public int hashCode() {
        return modelId;
    }
}

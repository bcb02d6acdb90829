/*
 * Response whose data field is a list of CutType records, read through getData, which returns null
 * when the field is absent.
 */
package com.selvoto.gecart.models.response;

import com.selvoto.gecart.models.CutType;
import com.google.gson.annotations.Expose;

import java.util.List;

public class CutTypeResponseModel extends APIBaseResponseModel {

    // Expose Data
    @Expose
    private List<CutType> data;

    public List<CutType> getData() {
        return this.data;
    }
}

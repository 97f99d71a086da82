/*
 * Builds the tree in one pass from element starts alone: each province becomes the current
 * province, each city is added to it and becomes current, and each district is added to the
 * current city.
 */
package com.teldavik.teldavik.widget.service;

import com.teldavik.teldavik.widget.model.CityModel;
import com.teldavik.teldavik.widget.model.DistrictModel;
import com.teldavik.teldavik.widget.model.ProvinceModel;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * SAX handler for assets/province_data.xml:
 * province(name) > city(name) > district(name, zipcode).
 */
public class XmlParserHandler extends DefaultHandler {
    private final List<ProvinceModel> provinceList = new ArrayList<>();
    private ProvinceModel province;
    private CityModel city;

    public List<ProvinceModel> getDataList() {
        return provinceList;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        String name = attributes.getValue("name");
        // Matching uses qName, and other elements are skipped. A city must come after a province
        // and a district after a city, since each attaches to the most recent one; a missing
        // attribute gives a null name.
        switch (qName) {
            case "province":
                province = new ProvinceModel(name);
                provinceList.add(province);
                break;
            case "city":
                city = new CityModel(name);
                province.getCityList().add(city);
                break;
            case "district":
                city.getDistrictList().add(new DistrictModel(name, attributes.getValue("zipcode")));
                break;
        }
    }
}

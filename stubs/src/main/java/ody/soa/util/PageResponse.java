/*
 * Stand-in for the SOA client's page of results (see SoaSdk).
 */
package ody.soa.util;

import java.util.List;

public class PageResponse<T> {

    private List<T> listObj;

    public List<T> getListObj() {
        return listObj;
    }

    public void setListObj(List<T> listObj) {
        this.listObj = listObj;
    }
}

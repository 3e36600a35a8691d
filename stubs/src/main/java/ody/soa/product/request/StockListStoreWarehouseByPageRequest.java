/*
 * Stand-in for the SOA client's warehouse lookup request (see SoaSdk): warehouse ids and a page.
 */
package ody.soa.product.request;

import java.util.List;

public class StockListStoreWarehouseByPageRequest {

    private List<Long> ids;
    private int currentPage;
    private int itemsPerPage;

    public List<Long> getIds() {
        return ids;
    }

    public void setIds(List<Long> ids) {
        this.ids = ids;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getItemsPerPage() {
        return itemsPerPage;
    }

    public void setItemsPerPage(int itemsPerPage) {
        this.itemsPerPage = itemsPerPage;
    }
}

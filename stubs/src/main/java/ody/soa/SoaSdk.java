/*
 * Stand-in for the SOA client of the product service (a remote service, not rebuilt). The
 * warehouse lookup reads warehouse rows from the JSON file named by the system property
 * soa.warehouse.file, keeps those whose id the request names and returns the requested page.
 */
package ody.soa;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

import ody.soa.product.request.StockListStoreWarehouseByPageRequest;
import ody.soa.product.response.StockListStoreWarehouseByPageResponse;
import ody.soa.util.PageResponse;

public class SoaSdk {

    private SoaSdk() {
    }

    public static PageResponse<StockListStoreWarehouseByPageResponse> invoke(StockListStoreWarehouseByPageRequest request) {
        String file = System.getProperty("soa.warehouse.file");
        List<StockListStoreWarehouseByPageResponse> rows;
        try {
            rows = JSON.parseArray(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8),
                    StockListStoreWarehouseByPageResponse.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        PageResponse<StockListStoreWarehouseByPageResponse> page = new PageResponse<>();
        page.setListObj(rows.stream()
                .filter(r -> request.getIds() == null || request.getIds().contains(r.getId()))
                .skip((long) (request.getCurrentPage() - 1) * request.getItemsPerPage())
                .limit(request.getItemsPerPage())
                .collect(Collectors.toList()));
        return page;
    }
}

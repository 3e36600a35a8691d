package com.calvatro.user;

import com.calvatro.user.client.filter.DomainFilter;

import java.util.Arrays;
import java.util.Base64;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletResponse;

import static com.calvatro.user.TestSupport.SEEN;
import static com.calvatro.user.TestSupport.request;
import static com.calvatro.user.TestSupport.send;
import static org.assertj.core.api.Assertions.assertThat;

/**
 * The licence check in front of every request refuses a stored expiry whose signature fails.
 * Its answer is kept for the whole process, so this class runs in a JVM of its own.
 */
class LicenceTest extends HostTest {

    @Test
    void aBadlySignedExpiryStopsEveryRequest() throws Exception {
        // a signature of the key's length that does not verify
        byte[] signature = new byte[128];
        Arrays.fill(signature, (byte) 1);
        jdbc("oscDataSourceWrite").update("INSERT INTO company (id, company_code) VALUES (1, ?)",
                "{\"ab\":\"4102444800\",\"ac\":\"" + Base64.getEncoder().encodeToString(signature) + "\"}");
        MockHttpServletResponse response = send(request("shop.test", "/api/cart"), () -> { }, new DomainFilter());
        assertThat(SEEN).isEmpty();
        assertThat(response.getContentAsString()).isEmpty();
    }
}

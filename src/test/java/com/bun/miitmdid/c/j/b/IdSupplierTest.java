/*
 * Checks by reflection that field d of b is declared as a_2, and that getOAID, called through
 * InnerIdSupplier on an a_2 made with null, throws UnsatisfiedLinkError.
 */
package com.bun.miitmdid.c.j.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.bun.miitmdid.c.d.a_2;
import com.bun.supplier.InnerIdSupplier;

import org.junit.Test;

public class IdSupplierTest {
    @Test
    public void supplierIsJoinedAndItsBodiesStayNative() throws Exception {
        assertEquals(a_2.class, b.class.getDeclaredField("d").getType());
        InnerIdSupplier supplier = new a_2(null);
        assertThrows(UnsatisfiedLinkError.class, supplier::getOAID);
    }
}

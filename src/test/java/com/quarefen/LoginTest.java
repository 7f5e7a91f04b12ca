package com.quarefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.stone.lib2.StoneConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = ShopTest.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loginKeepsTheUser() {
        ShopTest.login();
        assertEquals(ShopTest.PHONE, StoneConstants.User_LoginID);
        assertFalse(StoneConstants.User_CustomerId.isEmpty());
    }
}

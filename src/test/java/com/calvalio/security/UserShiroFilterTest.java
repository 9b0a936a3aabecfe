/*
 * Checks the access decisions of UserShiroFilter for pairs of user and path. Each case goes
 * through a helper that binds a mocked Shiro subject with the given principal to the current
 * thread, mocks a request with the given servlet path, and asks a new filter whether to allow
 * access.
 */
package com.calvalio.security;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import javax.servlet.http.HttpServletRequest;

import org.apache.shiro.subject.Subject;
import org.apache.shiro.util.ThreadContext;
import org.junit.Test;

public class UserShiroFilterTest {

    private boolean allowed(String user, String path) throws Exception {
        Subject subject = mock(Subject.class);
        when(subject.getPrincipal()).thenReturn(user);
        // Binding replaces any subject left on this thread by an earlier case, so each assertion
        // sees only its own user.
        ThreadContext.bind(subject);
        HttpServletRequest request = mock(HttpServletRequest.class);
        when(request.getServletPath()).thenReturn(path);
        return new UserShiroFilter().isAccessAllowed(request, null, null);
    }

    @Test
    public void decidesByPathAndUser() throws Exception {
        assertTrue(allowed(null, "/index.html"));
        assertFalse(allowed(null, "/report.html"));
        // A trailing slash must not turn a refused path into an allowed one.
        assertFalse(allowed(null, "/report.html/"));
        assertTrue(allowed("ADMINistrator", "/admin.html"));
        assertTrue(allowed("bob", "/profile.html"));
        assertTrue(allowed("alice", "/report.html"));
        assertFalse(allowed("alice", "/admin.html"));
        assertFalse(allowed("bob", "/report.html"));
    }
}

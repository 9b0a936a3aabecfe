/*
 * Shiro access filter that decides from the request's servlet path whether a request may proceed.
 * isAccessAllowed lets paths outside the site's controlled list through, then requires a logged-in
 * principal and admits it if it is "administrator", if the path's role is "user", or if the path
 * is in that user's permission list. All path matches ignore trailing slashes. A refusal leads
 * Shiro to onAccessDenied, which answers 403.
 */
package com.calvalio.security;

import com.calvalio.user.usersdk;

import java.util.List;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.shiro.subject.Subject;
import org.apache.shiro.web.filter.AccessControlFilter;

public class UserShiroFilter extends AccessControlFilter {

    @Override
    protected boolean isAccessAllowed(ServletRequest request, ServletResponse response, Object mappedValue) throws Exception {
        //判断访问的路径是否为授权路径
        // 获取当前主体
        Subject subject = getSubject(request, response);
        // 获取身份信息
        Object obj = subject.getPrincipal();
        HttpServletRequest req = (HttpServletRequest)request;
        String url= req.getServletPath();
        // Uncontrolled paths pass even without a logged-in principal.
        if(!needACL(url))
            return true;
        //先判断用户是否在线
        if(obj == null)
            return false;
        // Matching is case-insensitive, so "Administrator" also passes every path.
        if(obj.toString().toLowerCase().equals("administrator"))
            return true;
        String username=obj.toString();
        //用户全局权限判断
        if(IsSysroles(url))
            return true;
        //判断用户 路径权限
        if(isPermittedAll(username,url))
            return true;
        return false;
    }
    /**
     * 判断路径 是否 为全局权限
     * @param url 路径名
     * @return 全局权限 true, 否则 false
     */
    private boolean IsSysroles(String url){
        String role = usersdk.PermissionRole(url);
        System.out.println(role);
        // Only the exact role "user" opens a path to every logged-in user; null or any other role
        // falls through to the per-user check.
        if(role == null || !role.equals("user"))
            return false;
        return true;
    }
    /**
     * 路径 是否需要权限控制
     * @param url 路径名
     * @return 需要控制 true, 不需要 false
     */
    private boolean needACL(String url){
        List<String> sperms = usersdk.SitePermission();
        // A null list puts every path under control, while an empty list puts none under control.
        if(sperms == null)
            return true;
        String path = trimTrailingSlash(url);
        for (String tem : sperms) {
            if (tem != null && path.equals(trimTrailingSlash(tem))) {
                return true;
            }
        }
        return false;
    }

    private static String trimTrailingSlash(String path){
        if(path == null)
            return "";
        int end = path.length();
        // end > 1 keeps a lone "/" intact; for example "/a//" becomes "/a" and "/" stays "/".
        while(end > 1 && path.charAt(end - 1) == '/')
            end--;
        return path.substring(0, end);
    }

    /**
     * 是否有权限
     * @param sid 用户名
     * @param preUrl 路径名
     * @return 路径为用户任一权限 true, 否则 false
     */
    private boolean isPermittedAll(String sid, String preUrl){

        List<String> stringList = usersdk.UserPermission(sid);
        if(stringList == null || stringList.size() <=0)
            return false;
        for (String it: stringList) {
            if(trimTrailingSlash(preUrl).equals(trimTrailingSlash(it)))
                return true;
        }
        return false;
    }
    @Override
    protected boolean onAccessDenied(ServletRequest request, ServletResponse response) throws Exception {
        ((HttpServletResponse)response).sendError(HttpServletResponse.SC_FORBIDDEN);
        // Returning false stops the filter chain after the 403 is sent.
        return false;
    }
}

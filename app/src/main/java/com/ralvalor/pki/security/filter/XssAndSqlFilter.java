/*
 * Screens incoming HTTP requests for SQL keywords and script-injection patterns before they reach
 * the rest of the servlet chain. doFilter wraps each request (upload paths aside) in
 * XssAndSqlHttpServletRequest, which buffers the body so it can be checked here and still be read
 * downstream. POST bodies and all parameter values go through checkXssAndSql. On a hit, errorPrint
 * writes a 400 JSON error and the chain is not continued. The wrapper repeats the check on header
 * and parameter lookups, keeping the response so it can write the same error.
 */
package com.ralvalor.pki.security.filter;

import com.alibaba.fastjson.JSON;
import com.ralvalor.pki.common.enums.ErrorEnum;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ReadListener;
import javax.servlet.ServletInputStream;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.apache.shiro.web.util.WebUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.util.StreamUtils;

/**
 * Xss and Sql 注入过滤器
 *
 */
@Component
public class XssAndSqlFilter implements Filter {
	
	/**
	 * Shared by the static check and error methods, so it must be static too.
	 */
	private static Logger logger = LoggerFactory.getLogger(XssAndSqlFilter.class);

	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
	}

	@Override
	public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain)
	        throws IOException, ServletException {

		HttpServletRequest request = (HttpServletRequest) servletRequest;
        //上传软件不判断
		String path = WebUtils.getPathWithinApplication(request);
		// Any path containing this substring skips all checks and reaches the chain with the
		// original, unbuffered request.
		if (path != null && path.contains("/v1/system/upgradeBin/upload")) {
            filterChain.doFilter(servletRequest, servletResponse);
            return;
        }
		//都会经过下面的WRAP，所以所有的非法参数都会经过下面的方法返回给前端
		XssAndSqlHttpServletRequest xssAndSqlHttpServletRequest = new XssAndSqlHttpServletRequest(request, servletResponse);
        // Only POST bodies are checked; the bytes are decoded with the platform default charset.
        if (request.getMethod().equalsIgnoreCase("post")) {
            String body = new String(xssAndSqlHttpServletRequest.getBody());
            if(XssAndSqlFilter.checkXssAndSql(body)){
                //不用急于返回其他不必要的信息，直接返回错误信息
                errorPrint(servletResponse);
                // The error response is already written, so the chain must not run.
                return;
			}
		}
		// 请求参数在进入控制器之前检查，非法时不再执行后续处理
		for (String[] values : request.getParameterMap().values()) {
			for (String value : values) {
				if (XssAndSqlFilter.checkXssAndSql(value)) {
					errorPrint(servletResponse);
					return;
				}
			}
		}
		// Downstream code gets the wrapper, so it can re-read the body and its header and
		// parameter lookups are checked again.
		filterChain.doFilter(xssAndSqlHttpServletRequest, servletResponse);
	}

	@Override
	public void destroy() {
	}
	
	/**
	 * Xss and Sql HttpServletRequest Wrapper
	 *
	 */
	public static class XssAndSqlHttpServletRequest extends HttpServletRequestWrapper {
		/**
		 * The whole request body, read once at construction; empty when there is no body.
		 */
		private byte[]  buffer;
		/**
		 * Kept so the checked accessors can write the 400 error themselves.
		 */
		private ServletResponse response;

		public XssAndSqlHttpServletRequest(HttpServletRequest request, ServletResponse response) throws IOException {
			super(request);
			this.response = response;
			// 先解析表单参数，避免读取请求体后参数丢失
			request.getParameterMap();
			// Consumes the original stream, so from here on the body is only available through
			// getInputStream below.
			buffer = StreamUtils.copyToByteArray(request.getInputStream());
		}

		@Override
		public BufferedReader getReader() throws IOException {
			return new BufferedReader(new InputStreamReader(getInputStream()));
		}

		@Override
		public ServletInputStream getInputStream() throws IOException {
			// A new stream per call over the same bytes, so each caller reads from the start.
			final ByteArrayInputStream bis = new ByteArrayInputStream(buffer);
			return new ServletInputStream() {
				@Override
				public int read() throws IOException {
					return bis.read();
				}

				@Override
				public boolean isFinished() {
					// available() counts the bytes still unread in the buffer.
					return bis.available() == 0;
				}

				@Override
				public boolean isReady() {
					// Always ready because the data is already in memory.
					return true;
				}

				@Override
				public void setReadListener(ReadListener readListener) {
					throw new UnsupportedOperationException();
				}
			};
		}

		/**
		 * Returns the held array itself, so changes to it alter what later streams yield.
		 */
		public byte[] getBody() {
			return buffer;
		}

		@Override
		public String getHeader(String name) {
			String value = super.getHeader(name);
			// A null header is blank, so it passes the check and null is returned as is.
			if(XssAndSqlFilter.checkXssAndSql(value)){
				errorPrint(response);
				return null;
			}

			return value;
		}

		@Override
		public Enumeration<String> getHeaders(String name) {
			// 先取出全部值，检查第一个值后仍返回完整的枚举
			List<String> headerValues = Collections.list(super.getHeaders(name));
			// With no values, an empty enumeration is returned.
			boolean flag = !headerValues.isEmpty();
			if(flag
					&& XssAndSqlFilter.checkXssAndSql(headerValues.get(0))){
				errorPrint(response);
				return null;
			}

			return Collections.enumeration(headerValues);
		}

		@Override
		public String getParameter(String name) {
			String value = super.getParameter(name);
			if(XssAndSqlFilter.checkXssAndSql(value)){
				errorPrint(response);
				return null;
			}

			return value;
		}

		@Override
		public String[] getParameterValues(String name) {
			String[] values = super.getParameterValues(name);
			// Absent parameter: nothing to check.
			if(null == values){
				return null;
			}
			// The first flagged value writes the error and null is returned instead of the array.
			for(String value:values) {
				if(XssAndSqlFilter.checkXssAndSql(value)){
					errorPrint(response);
					return null;
				}
			}

			return values;
		}

	}

	/**
	 * Sends HTTP 400 with the serialized REQUEST_CONTAIN_ILLEGAL_ATTACK_CHARACTER body; closing
	 * the writer commits the response. Write failures are only logged.
	 */
	private static void errorPrint(ServletResponse response){
		try {
			HttpServletResponse httpResponse = WebUtils.toHttp(response);
			httpResponse.setStatus(HttpServletResponse.SC_BAD_REQUEST);
			httpResponse.setContentType("application/json;charset=UTF-8");
			httpResponse.getWriter().write(JSON.toJSONString(ErrorEnum.REQUEST_CONTAIN_ILLEGAL_ATTACK_CHARACTER.resp(null)));
			httpResponse.getWriter().flush();
			httpResponse.getWriter().close();
		} catch (IOException e) {
			logger.error("响应失败", e);
		}

	}
	/**
	 * XSS检测 正则表达式
	 */
	private static final Pattern script1Pattern = Pattern.compile("<[\r\n| | ]*script[\r\n| | ]*>(.*?)</[\r\n| | ]*script[\r\n| | ]*>",Pattern.CASE_INSENSITIVE);
	private static final Pattern script2Pattern = Pattern.compile("</[\r\n| | ]*script[\r\n| | ]>",Pattern.CASE_INSENSITIVE);
	private static final Pattern script3Pattern = Pattern.compile("<[\r\n| | ]*script(.*?)>",Pattern.DOTALL | Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
	/**
	 * Matches a quoted attribute such as src='a.js', with optional blanks around the equals sign.
	 */
	private static final Pattern srcPattern = Pattern.compile("src[\r\n| | ]*=[\r\n| | ]*[\\\"|\\'](.*?)[\\\"|\\']",Pattern.DOTALL | Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
	/**
	 * Matches a call like eval(x); the lazy group stops at the first closing parenthesis.
	 */
	private static final Pattern evalPattern = Pattern.compile("eval\\((.*?)\\)",Pattern.DOTALL | Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
	private static final Pattern expressionPattern = Pattern.compile("e-xpression\\((.*?)\\)",Pattern.DOTALL | Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
	/**
	 * Catches a scheme prefix such as "javascript :", with optional blanks around the colon.
	 */
	private static final Pattern javaScriptPattern = Pattern.compile("javascript[\r\n| | ]*:[\r\n| | ]*",Pattern.CASE_INSENSITIVE);
	private static final Pattern vbScriptPattern = Pattern.compile("vbscript[\r\n| | ]*:[\r\n| | ]*",Pattern.CASE_INSENSITIVE);
	/**
	 * Any text between onload and an equals sign matches, e.g. "onloadx =" or "onload="; with
	 * DOTALL the gap may span lines.
	 */
	private static final Pattern onloadPattern = Pattern.compile("onload(.*?)=",Pattern.DOTALL | Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
	private static final String sql = " and | or | alter | exec | insert | select | drop | delete | update | count | chr | mid | master | table | database | truncate | char | declare ";
	private static final String sqlUp = " AND | OR | ALTER | EXEC | INSERT | SELECT | DROP | DELETE | UPDATE | COUNT | CHR | MID | MASTER | TABLE | DATABASE | TRUNCATE | CHAR | DECLARE ";
	/**
	 * Filled once in the static block below and only read afterwards.
	 */
	private static final Set<String> sqlKeys = new HashSet<String>();
	static {
		// Splitting on the pipe keeps the spaces around each word, giving keys such as " and " and
		// " declare ".
		for (String str : sql.split("\\|")) {
			sqlKeys.add(str);
		}
		for (String str:sqlUp.split("\\|")) {
			sqlKeys.add(str);
		}
	}
	/**
	 * Returns true on the first hit, SQL keys first and then each pattern in order, logging which
	 * rule fired; null, empty or whitespace-only input is never flagged.
	 */
	public static boolean checkXssAndSql(String value) {
		if(StringUtils.isBlank(value)){
			return false;
		}
		// Keys include their surrounding spaces, so "a or b" and "a OR b" are flagged while
		// "order" or a bare "or" is not.
		for (String key : sqlKeys) {
			if (value.contains(key)) {
				logger.error("请求参数包含不允许的sql关键字[{}]", value);
				return true;
			}
		}
		// Needs both an opening and a closing script tag, with optional blanks inside the
		// brackets.
		if(script1Pattern.matcher(value).find()){
			logger.error("请求参数包含不允许的xss关键字<script>*</script>");
			return true;
		}
		if(script2Pattern.matcher(value).find()){
			logger.error("请求参数包含不允许的xss关键字</script>");
			return true;
		}
		// An opening script tag alone is enough here, whatever follows the name before the closing
		// angle bracket.
		if(script3Pattern.matcher(value).find()){
			logger.error("请求参数包含不允许的xss关键字<script *>");
			return true;
		}
		if(srcPattern.matcher(value).find()){
			logger.error("请求参数包含不允许的xss关键字src=\" * \"");
			return true;
		}
		if(evalPattern.matcher(value).find()){
			logger.error("请求参数包含不允许的xss关键字eval(*)");
			return true;
		}
		if(expressionPattern.matcher(value).find()){
			logger.error("请求参数包含不允许的xss关键字e-xpression(*)");
			return true;
		}
		if(javaScriptPattern.matcher(value).find()){
			logger.error("请求参数包含不允许的xss关键字javascript:*");
			return true;
		}
		if(vbScriptPattern.matcher(value).find()){
			logger.error("请求参数包含不允许的xss关键字vbscript:*");
			return true;
		}
		if(onloadPattern.matcher(value).find()){
			logger.error("请求参数包含不允许的xss关键字onload(*)=*");
			return true;
		}
		return false;
	}


}

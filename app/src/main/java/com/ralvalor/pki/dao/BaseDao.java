package com.ralvalor.pki.dao;

import java.math.BigInteger;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.ArgumentPreparedStatementSetter;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.ConnectionCallback;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.BeanPropertySqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.simple.SimpleJdbcInsert;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.JdbcUtils;
import org.springframework.jdbc.support.KeyHolder;

import com.ralvalor.pki.bean.PageInfo;

/**
 * JdbcTemplate helpers of the DAOs. Columns are the snake_case names of the bean properties, so
 * rows map to beans and beans to parameters by name.
 */
public abstract class BaseDao {

    private static final int DEFAULT_PAGE_SIZE = 10;

    /**
     * One cached insert per table and id mode. The key is the table name followed by true or
     * false, for example "certtrue".
     */
    private final Map<String, SimpleJdbcInsert> inserts = new ConcurrentHashMap<>();

    @Autowired
    protected JdbcTemplate jdbcTemplate;

    @Autowired
    protected NamedParameterJdbcTemplate namedJdbcTemplate;

    /**
     * The first row as a bean, or null when there is none.
     */
    protected <T> T queryOne(Class<T> clazz, String sql, Object... args) {
        List<T> list = queryList(clazz, sql, args);
        return list.isEmpty() ? null : list.get(0);
    }

    protected <T> List<T> queryList(Class<T> clazz, String sql, Object... args) {
        return jdbcTemplate.query(sql, BeanPropertyRowMapper.newInstance(clazz), args);
    }

    protected int count(String sql, Object... args) {
        // The query must give exactly one row. intValue drops the high bits of counts above
        // Integer.MAX_VALUE.
        return jdbcTemplate.queryForObject(sql, Long.class, args).intValue();
    }

    /**
     * Inserts the bean's properties into the table and returns the generated id. Properties left
     * null are not written, so their columns take their defaults.
     */
    protected Long insertBean(String table, Object bean) {
        BeanPropertySqlParameterSource source = new BeanPropertySqlParameterSource(bean);
        List<String> columns = new ArrayList<>();
        // WHERE 1 = 0 fetches no rows, but the metadata still lists every column of the table.
        for (String column : jdbcTemplate.queryForRowSet("SELECT * FROM " + table + " WHERE 1 = 0").getMetaData().getColumnNames()) {
            String property = JdbcUtils.convertUnderscoreNameToPropertyName(column);
            // id is left out so the database generates it. A column is written only when the bean
            // has the matching property and its value is not null.
            if (!"id".equals(column) && source.hasValue(property) && null != source.getValue(property)) {
                columns.add(column);
            }
        }
        // Built fresh on every call and not cached, because the column list depends on which
        // properties of this bean are set.
        return new SimpleJdbcInsert(jdbcTemplate).withTableName(table).usingColumns(columns.toArray(new String[0]))
                .usingGeneratedKeyColumns("id").executeAndReturnKey(source).longValue();
    }

    /**
     * Inserts the bean's properties into the table, the id included.
     */
    protected void insertBeanWithId(String table, Object bean) {
        simpleInsert(table, false).execute(new BeanPropertySqlParameterSource(bean));
    }

    protected void insertBeans(String table, List<?> beans) {
        BeanPropertySqlParameterSource[] sources = new BeanPropertySqlParameterSource[beans.size()];
        for (int i = 0; i < sources.length; i++) {
            sources[i] = new BeanPropertySqlParameterSource(beans.get(i));
        }
        // The cached insert uses every column but id. Generated ids are not read back into the
        // beans.
        simpleInsert(table, true).executeBatch(sources);
    }

    /**
     * Runs an insert written with ? parameters and returns the generated id.
     */
    protected Long insert(String sql, Object... args) {
        KeyHolder keyHolder = new GeneratedKeyHolder();
        jdbcTemplate.update(con -> {
            PreparedStatement ps = con.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
            new ArgumentPreparedStatementSetter(args).setValues(ps);
            return ps;
        }, keyHolder);
        // Expects exactly one generated key from the statement.
        return keyHolder.getKey().longValue();
    }

    /**
     * Runs an update whose :names are the bean's properties.
     */
    protected int updateBean(String sql, Object bean) {
        return namedJdbcTemplate.update(sql, new BeanPropertySqlParameterSource(bean));
    }

    /**
     * One page (numbered from 1) of "SELECT ... FROM ... WHERE ..." ordered by orderBy.
     */
    protected <T> PageInfo<T> queryPage(Class<T> clazz, String select, String fromWhere, String orderBy,
                                        Integer pageNo, Integer pageSize, Object... args) {
        // Pages are numbered from 1. For pageNo 3 and pageSize 10, the offset is 20 and rows 21 to
        // 30 are read.
        int no = null == pageNo || pageNo < 1 ? 1 : pageNo;
        int size = null == pageSize || pageSize < 1 ? DEFAULT_PAGE_SIZE : pageSize;
        // The count and the page query share args, so fromWhere must hold every ? they bind.
        int total = count("SELECT COUNT(*) " + fromWhere, args);
        Object[] pageArgs = new Object[args.length + 2];
        System.arraycopy(args, 0, pageArgs, 0, args.length);
        pageArgs[args.length] = (no - 1) * size;
        pageArgs[args.length + 1] = size;
        // select, fromWhere and orderBy become SQL text as given, and only args are bound. LIMIT
        // ?, ? takes the offset first.
        List<T> list = queryList(clazz, select + " " + fromWhere + " ORDER BY " + orderBy + " LIMIT ?, ?", pageArgs);
        return new PageInfo<>(no, size, total, list);
    }

    /**
     * Next value of a one-row sequence table: the row is incremented and read back on the same
     * connection, so two callers never get the same value.
     */
    protected BigInteger nextSn(String table) {
        return jdbcTemplate.execute((ConnectionCallback<BigInteger>) con -> {
            try (Statement statement = con.createStatement()) {
                // LAST_INSERT_ID(expr) stores the new value for this connection alone. The table
                // must hold one row, since every row is incremented.
                statement.executeUpdate("UPDATE " + table + " SET sn = LAST_INSERT_ID(sn + 1)");
                try (ResultSet rs = statement.executeQuery("SELECT LAST_INSERT_ID()")) {
                    rs.next();
                    return BigInteger.valueOf(rs.getLong(1));
                }
            }
        });
    }

    private SimpleJdbcInsert simpleInsert(String table, boolean generatedId) {
        return inserts.computeIfAbsent(table + generatedId, key -> {
            SimpleJdbcInsert insert = new SimpleJdbcInsert(jdbcTemplate).withTableName(table);
            return generatedId ? insert.usingGeneratedKeyColumns("id") : insert;
        });
    }
}

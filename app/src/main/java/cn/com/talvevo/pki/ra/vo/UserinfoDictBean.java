/*
 * Describes one column of a table dictionary, as listed in UserInfoDictQueryResponse. It holds the
 * table and column name, ordinal, data length, nullability, description, print name, input control
 * type, query, unique and display flags, a default value and a primary key marker. The bean stores
 * whatever it is given and checks nothing, so flag strings such as nullAble are not limited to Y
 * or N here. String fields start null except defaultValue, numeric fields start at 0, and
 * primaryKey starts at the char value 0.
 */
package cn.com.talvevo.pki.ra.vo;

public class UserinfoDictBean {

    private String tableName = null;

    private String columnName = null;
    
    /**
     * Int with no unset marker; a column never given an id reports 0.
     */
    private int columnId;
    
    /**
     * Explicit 0 matches the int default, so an unset length reads as 0.
     */
    private int dataLength = 0;

    private String nullAble = null;

    private String columnDesc = null;

    private String printName = null;

    private String inputtype;

    /**
     * The query, unique and display flags are plain strings that stay null until set. A caller
     * comparing them should call equals on the constant, as in "Y".equals(getIsUnique()), to avoid
     * NullPointerException.
     */
    private String isqueryColumn;

    private String isUnique;

    private String isDisplayColumn;

    /**
     * Starts as the empty string rather than null, so getDefaultValue can be appended or compared
     * without a null check until setDefaultValue(null) is called.
     */
    private String defaultValue = "";

    /**
     * Char marker holding the char value 0 until set; no values are defined or checked in this
     * class.
     */
    private char primaryKey;

    public char getPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(char primaryKey) {
        this.primaryKey = primaryKey;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    /**
     * 获得表名
     * 
     * @return String 表名
     */
    public String getTableName() {
        return tableName;
    }

    /**
     * 设置表名
     * 
     * @param tableName
     *            表名
     */
    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    /**
     * 获得列名
     * 
     * @return String 列名
     */
    public String getColumnName() {
        return columnName;
    }

    /**
     * 设置列名
     * 
     * @param columnName
     *            列名
     */
    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    /**
     * 获得数据长度
     * 
     * @return int 数据长度
     */
    public int getDataLength() {
        return dataLength;
    }

    /**
     * 设置数据长度
     * 
     * @param dataLength
     *            数据长度
     */
    public void setDataLength(int dataLength) {
        this.dataLength = dataLength;
    }

    /**
     * 是否为空
     * 
     * @return String Y:可以；N:不可以
     */
    public String getNullAble() {
        return nullAble;
    }

    /**
     * 设置是否可以为空
     * 
     * @param nullAble
     *            Y:可以；N:不可以
     */
    public void setNullAble(String nullAble) {
        this.nullAble = nullAble;
    }

    /**
     * 获得列描述
     * 
     * @return String 列描述
     */
    public String getColumnDesc() {
        return columnDesc;
    }

    /**
     * 设置字段描述
     * 
     * @param columnDesc
     *            字段描述
     */
    public void setColumnDesc(String columnDesc) {
        this.columnDesc = columnDesc;
    }

    /**
     * 获得列打印名
     * 
     * @return String 列打印名
     */
    public String getPrintName() {
        return printName;
    }

    /**
     * 设置打印名称
     * 
     * @param printName
     *            打印名称
     */
    public void setPrintName(String printName) {
        this.printName = printName;
    }

    /**
     * 获得控件类型
     * 
     * @return String 控件编码
     */
    public String getInputtype() {
        return inputtype;
    }

    /**
     * 设置控件类型
     * 
     * @param inputtype
     *            控件编码
     */
    public void setInputtype(String inputtype) {
        this.inputtype = inputtype;
    }

    /**
     * 获得是否是被查询字段
     * 
     * @return String Y:是；N:不是
     */
    public String getIsqueryColumn() {
        return isqueryColumn;
    }

    /**
     * 设置是否为被查询字段
     * 
     * @param isqueryColumn
     *            Y:是；N:不是
     */
    public void setIsqueryColumn(String isqueryColumn) {
        this.isqueryColumn = isqueryColumn;
    }

    /**
     * 获得是否是被显示字段
     * 
     * @return String Y:不是；N:是
     */
    public String getIsDisplayColumn() {
        return isDisplayColumn;
    }

    /**
     * 设置是否是显示字段
     * 
     * @param isDisplayColumn
     *            Y:不是；N:是
     */
    public void setIsDisplayColumn(String isDisplayColumn) {
        this.isDisplayColumn = isDisplayColumn;
    }

    public int getColumnId() {
		return columnId;
	}

	public void setColumnId(int columnId) {
		this.columnId = columnId;
	}

	public String getIsUnique() {
		return isUnique;
	}

	public void setIsUnique(String isUnique) {
		this.isUnique = isUnique;
	}

	/**
	 * Lists fields in alphabetical order of their names, not declaration order. An unset
	 * primaryKey is appended as the raw char value 0, not as a digit.
	 */
	public String toString() {
        return "UserinfoDictBean [columnDesc=" + columnDesc + ", columnId=" + columnId
                + ", columnName=" + columnName + ", dataLength=" + dataLength
                + ", defaultValue=" + defaultValue + ", inputtype=" + inputtype
                + ", isDisplayColumn=" + isDisplayColumn + ", isUnique=" + isUnique
                + ", isqueryColumn=" + isqueryColumn + ", nullAble=" + nullAble
                + ", primaryKey=" + primaryKey + ", printName=" + printName
                + ", tableName=" + tableName + "]";
    }

}

/*
 * Holds the OCSP server address, deriving host and port from the URL, so those two getters are
 * meaningful only after setOcspServerUrl.
 */
package cn.com.talvevo.ida.ocsptoolkit;

public class ConnConfig
{
  private String ocspServerIP = null;

  private int ocspServerPort = -1;

  private String ocspServerUrl = null;

  public ConnConfig()
  {

  }

  public String getOcspServerIP()
  {
    return ocspServerIP;
  }

  public int getOcspServerPort()
  {
    return ocspServerPort;
  }

  public String getOcspServerUrl()
  {
    return this.ocspServerUrl;
  }


  //强制要求ocspserverurl的格式为:http://localhost:8080/ocspserver
  public void setOcspServerUrl( String ocspServerUrl )
  {

    this.ocspServerUrl = ocspServerUrl;
    int t1 = this.ocspServerUrl.indexOf( "//" );
    int t2 = this.ocspServerUrl.indexOf( ":" , t1 );
    String s1 = this.ocspServerUrl.substring( t1 + 2 , t2 );
    this.ocspServerIP = s1;
    t1 = t2;
    t2 = this.ocspServerUrl.indexOf( "/" , t1 );
    String s2 = this.ocspServerUrl.substring( t1 + 1 , t2 );
    this.ocspServerPort = Integer.parseInt( s2 );
  }
}

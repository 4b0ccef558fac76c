/*
 * Keeps only setValue's integer argument, starting at 1 until the first call.
 */
package unnamed;

public class IntHolder implements ValueCallback
{
  public int value = 1;
  
  @Override
  public void setValue(String paramString1, int paramInt, boolean paramBoolean, String paramString2)
  {
    value = paramInt;
  }
  
  public int getValue()
  {
    return value;
  }
}

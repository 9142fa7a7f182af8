/*
 * Form holding a step counter, starting at 0, and a password, plus public static integer AGE
 * constants that are not final and so can be reassigned.
 */
package app.module.teenagers;

import com.app.model.form.Form;

public class TeenagersForm extends Form {

    public static int AGE_10 = 10;
    public static int AGE_11 = 11;
    public static int AGE_20 = 20;
    public static int AGE_21 = 21;
    public static int AGE_22 = 22;
    public static int AGE_30 = 30;
    private int step = 0;
    private String password;

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}

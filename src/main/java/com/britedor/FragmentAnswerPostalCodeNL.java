/*
 * Dutch-style postal code answer: four digits with a non-zero first digit, returned as an
 * `AnswerNumeric` holding the parsed integer.
 */
package com.britedor;

import com.britedor.model.Answer;
import com.britedor.model.AnswerNumeric;

public class FragmentAnswerPostalCodeNL extends FragmentAnswerPostalCode {
    @Override
    public Answer getAnswer() throws AnswerInvalidException {
        String input = mViewInputPostalCode.getText().toString();

        Integer postalCode;
        try {
            // Text that is not a number, such as an empty field, throws `AnswerInvalidException`.
            postalCode = Integer.parseInt(input);
        } catch (Exception e) {
            throw new AnswerInvalidException();
        }

        AnswerNumeric answer = new AnswerNumeric();
        answer.setQuestionId(mQuestion.getId());
        answer.setAnswer(postalCode);
        return answer;
    }

    @Override
    public int getMaxLength() {
        return 4;
    }

    @Override
    public String getPostalCodePattern() {
        // For example, "1012" matches, while "0123" and "123" do not.
        return "^[1-9][0-9]{3}$";
    }
}

package xyz.velronia.spravochnikis.calcs.calc2;

import android.app.Fragment;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import xyz.velronia.spravochnikis.R;
import xyz.velronia.spravochnikis.calcs.MyNumberFormatter;

/**
 * Фрагмент для расчёта консольной балки (заделка в начале) под равномерно распределённой нагрузкой на участке от заделки.
 */

public class SpreadForceBeamCalc2Fragment extends Fragment {

    //Определяем переменные, в которых будут храниться значения нагрузки, расстояний, посчитанных напряжений и т.п.:
    private final float     KOEF_CONVERSION_DEFAULT         = 1.0f,             //базовый коэффициент для пересчета единиц измерения;
                            KOEF_STRESS_MPAS_TO_KGSM        = 10.2f,           //коэффициент пересчета напряжений из МПа в кгс/см^2;
                            KOEF_LENGTH_M_TO_SM             = 100.0f,           //коэффициент пересчета длины из м в см;
                            KOEF_LENGTH_M_TO_MM             = 1000.0f,          //коэффициент пересчета длины из м в мм;
                            KOEF_SPREAD_KNM_TO_KGSM         = 102.0f,           //коэффициент пересчета распределённой нагрузки из кН/м в кгс/м;
                            KOEF_SPREAD_KNM_TO_MNM          = 1/1000.0f,        //коэффициент пересчета распределённой нагрузки из кН/м в МН/м;
                            KOEF_SPREAD_KNM_TO_TSM          = 0.102f,           //коэффициент пересчета распределённой нагрузки из кН/м в тс/м;
                            KOEF_SPREAD_KNM_TO_KNSM         = 0.01f,            //коэффициент пересчета распределённой нагрузки из кН/м в кН/см;
                            KOEF_SPREAD_KNM_TO_KGSSM        = 1.02f,            //коэффициент пересчета распределённой нагрузки из кН/м в кгс/см;
                            KOEF_MOMENT_KNM_TO_KGSM         = 102.0f,           //коэффициент пересчета изгибающего момента из кН*м в кгс*м;
                            KOEF_MOMENT_KNM_TO_MNM          = 1/1000.0f,        //коэффициент пересчета изгибающего момента из кН*м в МН*м;
                            KOEF_MOMENT_KNM_TO_TSM          = 0.102f,           //коэффициент пересчета изгибающего момента из кН*м в тс*м;
                            KOEF_MOMENT_KNM_TO_KNSM         = 100.0f,           //коэффициент пересчета изгибающего момента из кН*м в кН*см;
                            KOEF_MOMENT_KNM_TO_KGSSM        = 10200.0f,         //коэффициент пересчета изгибающего момента из кН*м в кгс*см;
                            YOUNG_STEEL                     = 200000.0f,        //модуль Юнга для стали, МПа
                            YOUNG_WOOD                      = 10000.0f;         //модуль Юнга для дерева, МПа
    private       float     koefUnitsYoung                  = 1.0f,
                            koefUnitsL                      = 1.0f,
                            koefUnitsP                      = 1.0f,
                            koefUnitsA                      = 1.0f,
                            koefUnitsX                      = 1.0f,
                            koefUnitsI                      = 1.0f,
                            koefUnitsW                      = 1.0f,
                            koefUnitsSigmaX                 = 1.0f,
                            koefUnitsSigmaMax               = 1.0f,
                            koefUnitsFMax                   = 1.0f,
                            koefUnitsFX                     = 1.0f,
                            koefUnitsMMax                   = 1.0f,
                            koefUnitsMX                     = 1.0f,
                            youngVar                        = YOUNG_STEEL,      //модуль Юнга по умолчанию
                            lVar                            = 1.0f,             //длина балки
                            pVar                            = 1.0f,             //величина нагрузки
                            aVar                            = 0.5f,             //длина нагруженного участка от заделки
                            xVar                            = 0.0f,             //координата наблюдения
                            iVar                            = 2.0f,             //момент инерции
                            wVar                            = 2.0f,             //момент сопротивления
                            mXVar                           ,                   //величина изгибающего момента в произвольном месте
                            mMaxVar                         ,
                            sigmaXVar                       ,                   //величина напряжения в произвольном месте
                            sigmaMaxVar                     ,
                            fMaxVar                         ,
                            fXVar                           ;
    /**
     * Set by the A and X watchers when the typed value is negative or beyond the beam length, and
     * read when the field loses focus to show the warning.
     */
    private       boolean   aIsTooBig                       = false,             //флаг, что длина нагруженного участка вне длины балки
                            xIsTooBig                       = false;

    //Объявляем все view элементы, с которыми будем работать:
    private       Button    doCalculationsButton;
    private       Spinner   matSpinner,
                            unitsCustomYoungSpinner,
                            unitsLSpinner,
                            unitsPSpinner,
                            unitsASpinner,
                            unitsXSpinner,
                            unitsISpinner,
                            unitsWSpinner,
                            unitsMXSpinner,
                            unitsMMaxSpinner,
                            unitsSigmaXSpinner,
                            unitsSigmaMaxSpinner,
                            unitsFMaxSpinner,
                            unitsFXSpinner;
    private       EditText  customYoungEdtxt,
                            lEdtxt,
                            pEdtxt,
                            aEdtxt,
                            xEdtxt,
                            iEdtxt,
                            wEdtxt;
    private       TextView  youngMainTxt,
                            youngCustomTxt,
                            mXTxt,
                            mMaxTxt,
                            sigmaXTxt,
                            sigmaMaxTxt,
                            fMaxTxt,
                            fXTxt;

    //Определяем слушатели для Edittext
    private       TextWatcher     youngTextWatcher,
                                  lTextWatcher,
                                  pTextWatcher,
                                  aTextWatcher,
                                  xTextWatcher,
                                  iTextWatcher,
                                  wTextWatcher;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //записываем данные в хранилище:
        outState.putFloat("youngVar",    youngVar);       //записываем текущее значение модуля Юнга, оно уже в базовых единицах (МПа)
        outState.putFloat("lVar",        lVar);           //записываем значение длины балки, тоже в базовых единицах
        outState.putFloat("pVar",        pVar);
        outState.putFloat("aVar",        aVar);
        outState.putFloat("xVar",        xVar);
        outState.putFloat("iVar",        iVar);
        outState.putFloat("wVar",        wVar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //если в хранилище есть сохранённые значения, то считываем их из хранилища
        if(savedInstanceState != null) {
            youngVar = savedInstanceState.getFloat("youngVar"); //считываем значение E по ключу из хранилища
            lVar = savedInstanceState.getFloat("lVar"); //и длину балки тоже
            pVar = savedInstanceState.getFloat("pVar");
            aVar = savedInstanceState.getFloat("aVar");
            xVar = savedInstanceState.getFloat("xVar");
            iVar = savedInstanceState.getFloat("iVar");
            wVar = savedInstanceState.getFloat("wVar");
        }
        //Подключаем макет фрагмента
        View view = inflater.inflate(R.layout.spread_beam_calc2_fragment_layout, container, false);
        initViews(view);            //определяем все объекты с которыми будем дальше работать
        setSpinAdapters();          //связываем спиннеры с массивами значений для отображения
        initListeners();            //подключаем слушатели к кнопкам, спинерам и т.п.
        initTextWatchers();         //создаём слушатели для edittext'ов
        attachTextWatchers();       //присоединяем слушатели к соответствующим edittext
        initFocusListeners();       //проверка границ значений при потере фокуса
        //если savedInstanceState != null, т.е. фрагмент не создаётся впервые - отображаем восстановленные значения
        if(savedInstanceState != null) {
            // Restored values are shown only on re-creation. On a first start the fields keep
            // their layout text while the variables hold the field defaults.
            setAllEdTxtValues();
        }

        return view;
    }

    private void initViews(View v) {
        //Инициализация всех объектов с которыми будем работать
        doCalculationsButton = v.findViewById(R.id.beamCalc2SpreadForceFragmentButton);
        matSpinner = v.findViewById(R.id.beamCalc2SpreadForceFragmentMatSpinner);
        unitsCustomYoungSpinner = v.findViewById(R.id.beamCalc2SpreadForceFragmentEunitSpin);
        unitsLSpinner = v.findViewById(R.id.beamCalc2SpreadForceFragmentLunitSpin);
        unitsPSpinner = v.findViewById(R.id.beamCalc2SpreadForceFragmentPunitSpin);
        unitsASpinner = v.findViewById(R.id.beamCalc2SpreadForceFragmentAunitSpin);
        unitsXSpinner = v.findViewById(R.id.beamCalc2SpreadForceFragmentXunitSpin);
        unitsISpinner = v.findViewById(R.id.beamCalc2SpreadForceFragmentIunitSpin);
        unitsWSpinner = v.findViewById(R.id.beamCalc2SpreadForceFragmentWunitSpin);
        unitsMXSpinner = v.findViewById(R.id.beamCalc2SpreadForceFragmentMXunitSpin);
        unitsMMaxSpinner = v.findViewById(R.id.beamCalc2SpreadForceFragmentMMaxunitSpin);
        unitsSigmaXSpinner = v.findViewById(R.id.beamCalc2SpreadForceFragmentSigmaXunitSpin);
        unitsSigmaMaxSpinner = v.findViewById(R.id.beamCalc2SpreadForceFragmentSigmaMaxunitSpin);
        unitsFMaxSpinner = v.findViewById(R.id.beamCalc2SpreadForceFragmentFMaxunitSpin);
        unitsFXSpinner = v.findViewById(R.id.beamCalc2SpreadForceFragmentFXunitSpin);
        customYoungEdtxt = v.findViewById(R.id.beamCalc2SpreadForceFragmentEedtxt);
        lEdtxt = v.findViewById(R.id.beamCalc2SpreadForceFragmentLedtxt);
        pEdtxt = v.findViewById(R.id.beamCalc2SpreadForceFragmentPedtxt);
        aEdtxt = v.findViewById(R.id.beamCalc2SpreadForceFragmentAedtxt);
        xEdtxt = v.findViewById(R.id.beamCalc2SpreadForceFragmentXedtxt);
        iEdtxt = v.findViewById(R.id.beamCalc2SpreadForceFragmentIedtxt);
        wEdtxt = v.findViewById(R.id.beamCalc2SpreadForceFragmentWedtxt);
        youngMainTxt = v.findViewById(R.id.beamCalc2SpreadForceFragmentEmainTxt);
        youngCustomTxt = v.findViewById(R.id.beamCalc2SpreadForceFragmentEtxt);
        mXTxt = v.findViewById(R.id.beamCalc2SpreadForceFragmentMXEdtxt);
        mMaxTxt = v.findViewById(R.id.beamCalc2SpreadForceFragmentMMaxEdtxt);
        sigmaXTxt = v.findViewById(R.id.beamCalc2SpreadForceFragmentSigmaXEdtxt);
        sigmaMaxTxt = v.findViewById(R.id.beamCalc2SpreadForceFragmentSigmaMaxEdtxt);
        fMaxTxt = v.findViewById(R.id.beamCalc2SpreadForceFragmentFMaxEdtxt);
        fXTxt = v.findViewById(R.id.beamCalc2SpreadForceFragmentFXEdtxt);
    }

    /**
     * Every coefficient set here must match the spinner position selected next to it. Input and
     * output listeners map position to coefficient the same way, so a mismatch would show values
     * in the wrong unit until the user picks again.
     */
    private void setSpinAdapters() {
        //Данный метод связывает каждый спинер с массивом его вариантов. По умолчанию выбран первый элемент, кроме спинеров прогибов (там мм)
        //Определяем адаптеры и связываем их с массивами
        ArrayAdapter<CharSequence>  matAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.beamCalcMats, R.layout.support_simple_spinner_dropdown_item),
                                    lengthUnitsAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.beamCalcUnitLength, R.layout.support_simple_spinner_dropdown_item),
                                    stressUnitsAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.beamCalcUnitStress, R.layout.support_simple_spinner_dropdown_item),
                                    momInerUnitsAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.beamCalcUnitsMomIner, R.layout.support_simple_spinner_dropdown_item),
                                    momSoprUnitsAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.beamCalcUnitsMomSopr, R.layout.support_simple_spinner_dropdown_item),
                                    forceUnitsAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.beamCalcUnitsSpreadForce, R.layout.support_simple_spinner_dropdown_item),
                                    momentUnitsArapter = ArrayAdapter.createFromResource(getActivity(), R.array.beamCalcUnitsMoment, R.layout.support_simple_spinner_dropdown_item);

        //Связываем спинеры и адаптеры, задаём варианты и коэффициенты по умолчанию
        matSpinner.setAdapter(matAdapter);              //Для спинера выбора материала
        // Position 0 of the material list is handled as steel in the material listener, which
        // sets youngVar to match.
        matSpinner.setSelection(0);                             //по умолчанию первый материал (сталь)
        unitsCustomYoungSpinner.setAdapter(stressUnitsAdapter);    //для спинера выбора единиц измерения модуля Юнга
        unitsCustomYoungSpinner.setSelection(0);                                //по умолчанию МПа
        koefUnitsYoung = KOEF_CONVERSION_DEFAULT;               //по умолчанию модуль Юнга у нас в МПа, коэффициент базовый
        unitsLSpinner.setAdapter(lengthUnitsAdapter);              //для спинера выбора единиц измерения длины балки
        unitsLSpinner.setSelection(0);                          //по умолчанию метры
        koefUnitsL = KOEF_CONVERSION_DEFAULT;                   //по умолчанию всё в метрах, коэффициент базовый
        unitsPSpinner.setAdapter(forceUnitsAdapter);            //спинер выбора единиц измерения для нагрузки
        unitsPSpinner.setSelection(0);                          //по умолчанию кН/м
        koefUnitsP = KOEF_CONVERSION_DEFAULT;                   //коэффициент базовый
        unitsASpinner.setAdapter(lengthUnitsAdapter);           //для спинера выбора единиц измерения длины нагруженного участка
        unitsASpinner.setSelection(0);                          //по умолчанию метры
        koefUnitsA = KOEF_CONVERSION_DEFAULT;                   //по умолчанию всё в метрах, коэффициент базовый
        unitsXSpinner.setAdapter(lengthUnitsAdapter);           //для спинера выбора единиц измерения координаты точки наблюдения
        unitsXSpinner.setSelection(0);                          //по умолчанию метры
        koefUnitsX = KOEF_CONVERSION_DEFAULT;                   //по умолчанию всё в метрах, коэффициент базовый
        unitsISpinner.setAdapter(momInerUnitsAdapter);          //для спинера выбора единиц измерения момента инерции сечения относительно оси X
        unitsISpinner.setSelection(0);                          //по умолчанию см^4
        koefUnitsI = KOEF_CONVERSION_DEFAULT;                   //по умолчанию всё в см^4, коэффициент базовый
        unitsWSpinner.setAdapter(momSoprUnitsAdapter);          //для спинера выбора единиц измерения момента сопротивления сечения относительно оси Х
        unitsWSpinner.setSelection(0);                          //по умолчанию см^3
        koefUnitsW = KOEF_CONVERSION_DEFAULT;                   //по умолчанию всё в см^3, коэффициент базовый
        unitsMXSpinner.setAdapter(momentUnitsArapter);          //для спинера выбора единиц измерения изгибающего момента в точке Х
        unitsMXSpinner.setSelection(0);                         //по умолчанию кН*м
        koefUnitsMX = KOEF_CONVERSION_DEFAULT;                  //по умолчанию всё в кН*м, коэффициент базовый
        unitsMMaxSpinner.setAdapter(momentUnitsArapter);        //для спинера выбора единиц измерения максимального изгибающего момента
        unitsMMaxSpinner.setSelection(0);                       //по умолчанию кН*м
        koefUnitsMMax = KOEF_CONVERSION_DEFAULT;                //по умолчанию всё в кН*м, коэффициент базовый
        unitsSigmaXSpinner.setAdapter(stressUnitsAdapter);      //для спинера выбора единиц измерения напряжения в точке X
        unitsSigmaXSpinner.setSelection(0);                     //по умолчанию МПа
        koefUnitsSigmaX = KOEF_CONVERSION_DEFAULT;              //по умолчанию всё в МПа, коэффициент базовый
        unitsSigmaMaxSpinner.setAdapter(stressUnitsAdapter);    //для спинера выбора единиц измерения напряжения в опасном сечении
        unitsSigmaMaxSpinner.setSelection(0);                   //по умолчанию МПа
        koefUnitsSigmaMax = KOEF_CONVERSION_DEFAULT;            //по умолчанию всё в МПа, коэффициент базовый
        unitsFMaxSpinner.setAdapter(lengthUnitsAdapter);        //для спинера выбора единиц измерения максимального прогиба
        // Position 2 of the length list is millimetres, the same index the deflection listeners
        // map to KOEF_LENGTH_M_TO_MM, so the coefficient below must stay in step.
        unitsFMaxSpinner.setSelection(2);                       //по умолчанию мм
        koefUnitsFMax = KOEF_LENGTH_M_TO_MM;                    //прогиб по умолчанию выводим в мм
        unitsFXSpinner.setAdapter(lengthUnitsAdapter);          //для спинера выбора единиц измерения прогиба в точке Х
        unitsFXSpinner.setSelection(2);                         //по умолчанию мм
        koefUnitsFX = KOEF_LENGTH_M_TO_MM;                      //прогиб по умолчанию выводим в мм
    }

    /**
     * Input unit spinners convert the stored base value into the new unit and rewrite their field.
     * Output unit spinners only redisplay the already computed result with the new coefficient and
     * recompute nothing.
     */
    private void initListeners() {
        //setOnClickListener - слушатель на нажатие кнопки. В случае если её нажали - выполняем все расчёты и выводим результаты
        doCalculationsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doCalculations();
            }
        });

        //Спинер материалов работает не так, как спинеры единиц измерения: в зависимости от выбранного материала
        //показываем или скрываем поле ввода E и задаём нужное значение модуля Юнга
        matSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                //для каждого из пунктов - показываем или скрываем edittext с модулем юнга и записываем нужное значение в youngVar
                switch (position){
                    case 0: //Для стали
                        changeYoungInputVisibility(false);
                        youngVar = YOUNG_STEEL;                                     //записываем в переменную модуль юнга
                        youngMainTxt.setText("E= " + Float.toString(youngVar) + " МПа");    //показываем его в поле под спинером
                        break;

                    case 1: //Пользовательский модуль Юнга - показываем edittext с E
                        changeYoungInputVisibility(true);
                        // Shows the current youngVar in the unit the custom unit spinner is on.
                        setCustomYoungEdTxtValue(youngVar * koefUnitsYoung);
                        break;

                    case 2: //Для дерева
                        changeYoungInputVisibility(false);
                        youngVar = YOUNG_WOOD;                              //записываем переменную и
                        youngMainTxt.setText("E= " + Float.toString(youngVar) + " МПа");    //показываем его в поле под спинером
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //Spinner с единицами для модуля юнга - при выборе единиц меняет значение edittext для пользовательского модуля юнга
        unitsCustomYoungSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                //задаём коэффициент пересчёта для выбранных единиц
                switch (position) {
                    case 0: //базовые единицы
                        koefUnitsYoung = KOEF_CONVERSION_DEFAULT; //устанавливаем коэф равный дефолту
                        break;
                    case 1://кгс/см2
                        koefUnitsYoung = KOEF_STRESS_MPAS_TO_KGSM;
                        break;
                    default:
                        break;
                }
                //После того, как мы определились с коэффициентом - записываем значение в поле. важно: youngVar в ЕДИНИЦАХ МПа. Через коэф переводим в соответствующие единицы
                setCustomYoungEdTxtValue(youngVar * koefUnitsYoung);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //В спинерах на единицы измерения мы задаем коэффициент - на сколько домножить значения чтоб получить соответствующие единицы
        //Все значения хранятся в базовых единицах, в поля выводятся переведёнными в выбранные единицы
        unitsLSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                //отлавливаем выбранный пункт и задаём коэффициент пересчёта единиц
                switch (position) {
                    case 0: //базовые единицы
                        koefUnitsL = KOEF_CONVERSION_DEFAULT; //устанавливаем коэф равный дефолту
                        break;
                    case 1://сантиметры
                        koefUnitsL = KOEF_LENGTH_M_TO_SM;           //sm = m*100
                        break;
                    case 2://миллиметры
                        koefUnitsL = KOEF_LENGTH_M_TO_MM;           //mm = m*1000
                        break;
                    default:
                        break;
                }
                //После того, как мы определились с коэффициентом - записываем значение в поле.важно: lVar в ЕДИНИЦАХ M. Через коэф переводим в соответствующие единицы
                setLEdtxtValue(lVar * koefUnitsL);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        unitsXSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                //отлавливаем выбранный пункт и задаём коэффициент пересчёта единиц
                switch (position) {
                    case 0: //базовые единицы
                        koefUnitsX = KOEF_CONVERSION_DEFAULT; //устанавливаем коэф равный дефолту
                        break;
                    case 1://сантиметры
                        koefUnitsX = KOEF_LENGTH_M_TO_SM;           //sm = m*100
                        break;
                    case 2://миллиметры
                        koefUnitsX = KOEF_LENGTH_M_TO_MM;           //mm = m*1000
                        break;
                    default:
                        break;
                }
                //После того, как мы определились с коэффициентом - записываем значение в поле.важно: xVar в ЕДИНИЦАХ M. Через коэф переводим в соответствующие единицы
                setXEdtxtValue(xVar * koefUnitsX);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        unitsASpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                //отлавливаем выбранный пункт и задаём коэффициент пересчёта единиц
                switch (position) {
                    case 0: //базовые единицы
                        koefUnitsA = KOEF_CONVERSION_DEFAULT; //устанавливаем коэф равный дефолту
                        break;
                    case 1://сантиметры
                        koefUnitsA = KOEF_LENGTH_M_TO_SM;           //sm = m*100
                        break;
                    case 2://миллиметры
                        koefUnitsA = KOEF_LENGTH_M_TO_MM;           //mm = m*1000
                        break;
                    default:
                        break;
                }
                //После того, как мы определились с коэффициентом - записываем значение в поле.важно: aVar в ЕДИНИЦАХ M. Через коэф переводим в соответствующие единицы
                setAEdtxtValue(aVar * koefUnitsA);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        unitsPSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                //отлавливаем выбранный пункт и задаём коэффициент пересчёта единиц
                switch (position) {
                    case 0: //базовые единицы
                        koefUnitsP = KOEF_CONVERSION_DEFAULT; //устанавливаем коэф равный дефолту
                        break;
                    case 1: //кгс/м
                        koefUnitsP = KOEF_SPREAD_KNM_TO_KGSM;
                        break;
                    case 2: //МН/м
                        koefUnitsP = KOEF_SPREAD_KNM_TO_MNM;
                        break;
                    case 3: //тс/м
                        koefUnitsP = KOEF_SPREAD_KNM_TO_TSM;
                        break;
                    case 4: //кН/см
                        koefUnitsP = KOEF_SPREAD_KNM_TO_KNSM;
                        break;
                    case 5: //кгс/см
                        koefUnitsP = KOEF_SPREAD_KNM_TO_KGSSM;
                        break;
                    default:
                        break;
                }
                //После того, как мы определились с коэффициентом - записываем значение в поле.важно: pVar в ЕДИНИЦАХ кН/м. Через коэф переводим в соответствующие единицы
                setPEdtxtValue(pVar * koefUnitsP);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        unitsISpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                //отлавливаем выбранный пункт и задаём коэффициент пересчёта единиц
                switch (position) {
                    // Only position 0 is mapped. For any other position the previous coefficient
                    // stays in effect.
                    case 0: //базовые единицы
                        koefUnitsI = KOEF_CONVERSION_DEFAULT; //устанавливаем коэф равный дефолту
                        break;

                    default:
                        break;
                }
                //После того, как мы определились с коэффициентом - записываем значение в поле.
                setIEdtxtValue(iVar * koefUnitsI);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        unitsWSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                //отлавливаем выбранный пункт и задаём коэффициент пересчёта единиц
                switch (position) {
                    // Only position 0 is mapped, as for the inertia spinner. Other positions keep
                    // the previous coefficient.
                    case 0: //базовые единицы
                        koefUnitsW = KOEF_CONVERSION_DEFAULT; //устанавливаем коэф равный дефолту
                        break;

                    default:
                        break;
                }
                //После того, как мы определились с коэффициентом - записываем значение в поле.
                setWEdtxtValue(wVar * koefUnitsW);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        unitsSigmaMaxSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                //отлавливаем выбранный пункт и задаём коэффициент пересчёта единиц
                switch (position) {
                    case 0: //базовые единицы
                        koefUnitsSigmaMax = KOEF_CONVERSION_DEFAULT; //устанавливаем коэф равный дефолту
                        break;
                    case 1:
                        koefUnitsSigmaMax = KOEF_STRESS_MPAS_TO_KGSM;
                        break;

                    default:
                        break;
                }
                //После того, как мы определились с коэффициентом - записываем значение в поле.важно: sigmaMaxVar в ЕДИНИЦАХ МПа. Через коэф переводим в соответствующие единицы
                //Здесь не пересчитываем, а только выводим уже посчитанное значение
                sigmaMaxTxt.setText(Float.toString(sigmaMaxVar * koefUnitsSigmaMax));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        unitsSigmaXSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                //отлавливаем выбранный пункт и задаём коэффициент пересчёта единиц
                switch (position) {
                    case 0: //базовые единицы
                        koefUnitsSigmaX = KOEF_CONVERSION_DEFAULT; //устанавливаем коэф равный дефолту
                        break;
                    case 1:
                        koefUnitsSigmaX = KOEF_STRESS_MPAS_TO_KGSM;
                        break;

                    default:
                        break;
                }
                //После того, как мы определились с коэффициентом - записываем значение в поле.важно: sigmaXVar в ЕДИНИЦАХ МПа. Через коэф переводим в соответствующие единицы
                //Здесь не пересчитываем, а только выводим уже посчитанное значение
                sigmaXTxt.setText(Float.toString(sigmaXVar * koefUnitsSigmaX));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        unitsMMaxSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                //отлавливаем выбранный пункт и задаём коэффициент пересчёта единиц
                switch (position) {
                    case 0: //базовые единицы
                        koefUnitsMMax = KOEF_CONVERSION_DEFAULT; //устанавливаем коэф равный дефолту
                        break;
                    case 1:
                        koefUnitsMMax = KOEF_MOMENT_KNM_TO_KGSM;
                        break;
                    case 2:
                        koefUnitsMMax = KOEF_MOMENT_KNM_TO_MNM;
                        break;
                    case 3:
                        koefUnitsMMax = KOEF_MOMENT_KNM_TO_TSM;
                        break;
                    case 4:
                        koefUnitsMMax = KOEF_MOMENT_KNM_TO_KNSM;
                        break;
                    case 5:
                        koefUnitsMMax = KOEF_MOMENT_KNM_TO_KGSSM;
                        break;

                    default:
                        break;
                }
                //После того, как мы определились с коэффициентом - записываем значение в поле.важно: mMaxVar в ЕДИНИЦАХ кН*м. Через коэф переводим в соответствующие единицы
                //Здесь не пересчитываем, а только выводим уже посчитанное значение
                mMaxTxt.setText(Float.toString(mMaxVar * koefUnitsMMax));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        unitsMXSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                //отлавливаем выбранный пункт и задаём коэффициент пересчёта единиц
                switch (position) {
                    case 0: //базовые единицы
                        koefUnitsMX = KOEF_CONVERSION_DEFAULT; //устанавливаем коэф равный дефолту
                        break;
                    case 1:
                        koefUnitsMX = KOEF_MOMENT_KNM_TO_KGSM;
                        break;
                    case 2:
                        koefUnitsMX = KOEF_MOMENT_KNM_TO_MNM;
                        break;
                    case 3:
                        koefUnitsMX = KOEF_MOMENT_KNM_TO_TSM;
                        break;
                    case 4:
                        koefUnitsMX = KOEF_MOMENT_KNM_TO_KNSM;
                        break;
                    case 5:
                        koefUnitsMX = KOEF_MOMENT_KNM_TO_KGSSM;
                        break;

                    default:
                        break;
                }
                //После того, как мы определились с коэффициентом - записываем значение в поле.важно: mXVar в ЕДИНИЦАХ кН*м. Через коэф переводим в соответствующие единицы
                //Здесь не пересчитываем, а только выводим уже посчитанное значение
                mXTxt.setText(Float.toString(mXVar * koefUnitsMX));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        unitsFMaxSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                //отлавливаем выбранный пункт и задаём коэффициент пересчёта единиц
                switch (position) {
                    case 0: //базовые единицы
                        koefUnitsFMax = KOEF_CONVERSION_DEFAULT; //устанавливаем коэф равный дефолту
                        break;
                    case 1: //сантиметры
                        koefUnitsFMax = KOEF_LENGTH_M_TO_SM;
                        break;
                    case 2: //миллиметры
                        koefUnitsFMax = KOEF_LENGTH_M_TO_MM;
                        break;
                    default:
                        break;
                }
                //После того, как мы определились с коэффициентом - записываем значение в поле.важно: fMaxVar в ЕДИНИЦАХ м. Через коэф переводим в соответствующие единицы
                //Здесь не пересчитываем, а только выводим уже посчитанное значение
                fMaxTxt.setText(Float.toString(fMaxVar * koefUnitsFMax));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        unitsFXSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                //отлавливаем выбранный пункт и задаём коэффициент пересчёта единиц
                switch (position) {
                    case 0: //базовые единицы
                        koefUnitsFX = KOEF_CONVERSION_DEFAULT; //устанавливаем коэф равный дефолту
                        break;
                    case 1: //сантиметры
                        koefUnitsFX = KOEF_LENGTH_M_TO_SM;
                        break;
                    case 2: //миллиметры
                        koefUnitsFX = KOEF_LENGTH_M_TO_MM;
                        break;
                    default:
                        break;
                }
                //После того, как мы определились с коэффициентом - записываем значение в поле.важно: fXVar в ЕДИНИЦАХ м. Через коэф переводим в соответствующие единицы
                //Здесь не пересчитываем, а только выводим уже посчитанное значение
                fXTxt.setText(Float.toString(fXVar * koefUnitsFX));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    //Методы для установки значений в соответствующих EditText
    private void setCustomYoungEdTxtValue(float youngValue) {
        //Записываем значение в поле, предварительно отформатировав его через MyNumberFormatter.
        //Если поле слушается текстВотчером - отключаем его на время записи и присоединяем обратно. Это для того, чтоб исключить бесконечное зацикливание.
        if (youngTextWatcher != null) {
            // The watcher is detached while the text is set programmatically. Otherwise the
            // formatted text would be parsed back, divided by the coefficient and written into
            // youngVar again, possibly rounded by the formatter. The watcher is put back right
            // after, so user typing keeps being tracked.
            customYoungEdtxt.removeTextChangedListener(youngTextWatcher);
            customYoungEdtxt.setText(MyNumberFormatter.reformatMyNumber(youngValue));
            customYoungEdtxt.addTextChangedListener(youngTextWatcher);
        } else {
            // Covers calls made before initTextWatchers has created the watcher. There is nothing
            // to detach then.
            customYoungEdtxt.setText(MyNumberFormatter.reformatMyNumber(youngValue));
        }
    }

    /**
     * Writes a length already converted to the display unit into the L field without triggering
     * lTextWatcher. Same detach, set, re-attach pattern as the Young's modulus setter.
     */
    private void setLEdtxtValue(float lValue){
        if (lTextWatcher != null) {
            lEdtxt.removeTextChangedListener(lTextWatcher);
            lEdtxt.setText(MyNumberFormatter.reformatMyNumber(lValue));
            lEdtxt.addTextChangedListener(lTextWatcher);
        } else {
            lEdtxt.setText(MyNumberFormatter.reformatMyNumber(lValue));
        }
    }

    /**
     * Same pattern for the load field; the value passed must already be in the selected load unit.
     */
    private void setPEdtxtValue(float pValue){
        if (pTextWatcher != null) {
            pEdtxt.removeTextChangedListener(pTextWatcher);
            pEdtxt.setText(MyNumberFormatter.reformatMyNumber(pValue));
            pEdtxt.addTextChangedListener(pTextWatcher);
        } else {
            pEdtxt.setText(MyNumberFormatter.reformatMyNumber(pValue));
        }
    }

    /**
     * Same pattern for the loaded length. Writing here skips the range check in aTextWatcher, so
     * aIsTooBig is not updated by it.
     */
    private void setAEdtxtValue(float aValue){
        if (aTextWatcher != null) {
            aEdtxt.removeTextChangedListener(aTextWatcher);
            aEdtxt.setText(MyNumberFormatter.reformatMyNumber(aValue));
            aEdtxt.addTextChangedListener(aTextWatcher);
        } else {
            aEdtxt.setText(MyNumberFormatter.reformatMyNumber(aValue));
        }
    }

    /**
     * Same pattern for the observation point. The range check in xTextWatcher is skipped and
     * xIsTooBig keeps its value.
     */
    private void setXEdtxtValue(float xValue){
        if (xTextWatcher != null) {
            xEdtxt.removeTextChangedListener(xTextWatcher);
            xEdtxt.setText(MyNumberFormatter.reformatMyNumber(xValue));
            xEdtxt.addTextChangedListener(xTextWatcher);
        } else {
            xEdtxt.setText(MyNumberFormatter.reformatMyNumber(xValue));
        }
    }

    /**
     * Same pattern for the moment of inertia field.
     */
    private void setIEdtxtValue(float iValue){
        if (iTextWatcher != null) {
            iEdtxt.removeTextChangedListener(iTextWatcher);
            iEdtxt.setText(MyNumberFormatter.reformatMyNumber(iValue));
            iEdtxt.addTextChangedListener(iTextWatcher);
        } else {
            iEdtxt.setText(MyNumberFormatter.reformatMyNumber(iValue));
        }
    }

    /**
     * Same pattern for the section modulus field.
     */
    private void setWEdtxtValue(float wValue){
        if (wTextWatcher != null) {
            wEdtxt.removeTextChangedListener(wTextWatcher);
            wEdtxt.setText(MyNumberFormatter.reformatMyNumber(wValue));
            wEdtxt.addTextChangedListener(wTextWatcher);
        } else {
            wEdtxt.setText(MyNumberFormatter.reformatMyNumber(wValue));
        }
    }

    /**
     * true shows the custom E input and its unit spinner and hides the fixed-value label; false
     * does the reverse. Exactly one of the two E displays is visible at a time.
     */
    private void changeYoungInputVisibility(boolean b) {
        //Данный метод скрывает/показывает элементы для ввода модуля юнга. true - будет видно EditText для ввода пользовательского модуля Юнга, false - он исчезнет
        if (b) { //показываем поле с пользовательским модулем юнга, скрываем надпись с типовым значением
            youngMainTxt.setVisibility(View.GONE);
            youngCustomTxt.setVisibility(View.VISIBLE);
            customYoungEdtxt.setVisibility(View.VISIBLE);
            unitsCustomYoungSpinner.setVisibility(View.VISIBLE);
        } else {    //иначе показываем надпись с типовым модулем Юнга выбранного материала
            youngMainTxt.setVisibility(View.VISIBLE);
            youngCustomTxt.setVisibility(View.GONE);
            customYoungEdtxt.setVisibility(View.GONE);
            unitsCustomYoungSpinner.setVisibility(View.GONE);
        }
    }

    private void initTextWatchers() {
        //Метод инициализирует слушатели EditText. Когда значение в поле изменяется - берём текст, преобразуем в float, делим на коэффициент
        //для перевода в базовые единицы и записываем в соответствующую переменную.
        youngTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Checks every keystroke before parsing so that half-typed text is ignored rather than
            // passed to Float.valueOf. That covers an empty field, a lone ".", a leading sign or
            // exponent letter, and a trailing sign or exponent such as "2e" or "2e-". Once the
            // input reads "2e5" it is accepted and stored as 200000 divided by the unit
            // coefficient. A rejected string leaves the variable at its previous value. Because a
            // leading '-' is rejected, negative values cannot be entered this way.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //проверяем, что текст можно разобрать как число
                if (!s.toString().equals("")
                        && !s.toString().equals(".")
                        && s.toString().charAt(0) != 'E'
                        && s.toString().charAt(0) != 'e'
                        && s.toString().charAt(0) != '-'
                        && s.toString().charAt(0) != '+'
                        && s.toString().charAt(s.length()-1) != '-'
                        && s.toString().charAt(s.length()-1) != '+'
                        && s.toString().charAt(s.length()-1) != 'E'
                        && s.toString().charAt(s.length()-1) != 'e') {//Если прошли проверку, то:
                    // преобразуем строку из edittext в число, делим его на коэффициент единиц измерения
                    // и записываем в соответствующую переменную.
                    youngVar = Float.valueOf(s.toString())/koefUnitsYoung;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        lTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //проверяем, что текст можно разобрать как число
                if (!s.toString().equals("")
                        && !s.toString().equals(".")
                        && s.toString().charAt(0) != 'E'
                        && s.toString().charAt(0) != 'e'
                        && s.toString().charAt(0) != '-'
                        && s.toString().charAt(0) != '+'
                        && s.toString().charAt(s.length()-1) != '-'
                        && s.toString().charAt(s.length()-1) != '+'
                        && s.toString().charAt(s.length()-1) != 'E'
                        && s.toString().charAt(s.length()-1) != 'e') {//Если прошли проверку, то:
                    // преобразуем строку из edittext в число, делим его на коэффициент единиц измерения
                    // и записываем в соответствующую переменную.
                    lVar = Float.valueOf(s.toString())/koefUnitsL;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        pTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //проверяем, что текст можно разобрать как число
                if (!s.toString().equals("")
                        && !s.toString().equals(".")
                        && s.toString().charAt(0) != 'E'
                        && s.toString().charAt(0) != 'e'
                        && s.toString().charAt(0) != '-'
                        && s.toString().charAt(0) != '+'
                        && s.toString().charAt(s.length()-1) != '-'
                        && s.toString().charAt(s.length()-1) != '+'
                        && s.toString().charAt(s.length()-1) != 'E'
                        && s.toString().charAt(s.length()-1) != 'e') {//Если прошли проверку, то:
                    // преобразуем строку из edittext в число, делим его на коэффициент единиц измерения
                    // и записываем в соответствующую переменную.
                    pVar = Float.valueOf(s.toString())/koefUnitsP;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        aTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //проверяем, что текст можно разобрать как число
                if (!s.toString().equals("")
                        && !s.toString().equals(".")
                        && s.toString().charAt(0) != 'E'
                        && s.toString().charAt(0) != 'e'
                        && s.toString().charAt(0) != '-'
                        && s.toString().charAt(0) != '+'
                        && s.toString().charAt(s.length()-1) != '-'
                        && s.toString().charAt(s.length()-1) != '+'
                        && s.toString().charAt(s.length()-1) != 'E'
                        && s.toString().charAt(s.length()-1) != 'e') {//Если прошли проверку, то:
                    // если значение в пределах длины балки - делим его на коэффициент единиц измерения
                    // и записываем в соответствующую переменную.
                    if (Float.valueOf(s.toString()) >= 0 && Float.valueOf(s.toString())/koefUnitsA <= lVar){
                        aVar = Float.valueOf(s.toString())/koefUnitsA;
                        aIsTooBig = false;
                        // A valid value clears any red colour left by an earlier out-of-range
                        // entry.
                        aEdtxt.setTextColor(getResources().getColor(R.color.colorBlack));
                    } else {
                        aIsTooBig = true;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        xTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //проверяем, что текст можно разобрать как число
                if (!s.toString().equals("")
                        && !s.toString().equals(".")
                        && s.toString().charAt(0) != 'E'
                        && s.toString().charAt(0) != 'e'
                        && s.toString().charAt(0) != '-'
                        && s.toString().charAt(0) != '+'
                        && s.toString().charAt(s.length()-1) != '-'
                        && s.toString().charAt(s.length()-1) != '+'
                        && s.toString().charAt(s.length()-1) != 'E'
                        && s.toString().charAt(s.length()-1) != 'e') {//Если прошли проверку, то:
                    // если значение в пределах длины балки - делим его на коэффициент единиц измерения
                    // и записываем в соответствующую переменную.
                    if (Float.valueOf(s.toString()) >= 0 && Float.valueOf(s.toString())/koefUnitsX <= lVar){
                        xVar = Float.valueOf(s.toString())/koefUnitsX;
                        xIsTooBig = false;
                        xEdtxt.setTextColor(getResources().getColor(R.color.colorBlack));
                    } else {
                        xIsTooBig = true;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        iTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //проверяем, что текст можно разобрать как число
                if (!s.toString().equals("")
                        && !s.toString().equals(".")
                        && s.toString().charAt(0) != 'E'
                        && s.toString().charAt(0) != 'e'
                        && s.toString().charAt(0) != '-'
                        && s.toString().charAt(0) != '+'
                        && s.toString().charAt(s.length()-1) != '-'
                        && s.toString().charAt(s.length()-1) != '+'
                        && s.toString().charAt(s.length()-1) != 'E'
                        && s.toString().charAt(s.length()-1) != 'e') {//Если прошли проверку, то:
                    // преобразуем строку из edittext в число, делим его на коэффициент единиц измерения
                    // и записываем в соответствующую переменную.
                    iVar = Float.valueOf(s.toString())/koefUnitsI;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };


        wTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //проверяем, что текст можно разобрать как число
                if (!s.toString().equals("")
                        && !s.toString().equals(".")
                        && s.toString().charAt(0) != 'E'
                        && s.toString().charAt(0) != 'e'
                        && s.toString().charAt(0) != '-'
                        && s.toString().charAt(0) != '+'
                        && s.toString().charAt(s.length()-1) != '-'
                        && s.toString().charAt(s.length()-1) != '+'
                        && s.toString().charAt(s.length()-1) != 'E'
                        && s.toString().charAt(s.length()-1) != 'e') {//Если прошли проверку, то:
                    // преобразуем строку из edittext в число, делим его на коэффициент единиц измерения
                    // и записываем в соответствующую переменную.
                    wVar = Float.valueOf(s.toString())/koefUnitsW;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
    }

    /**
     * Warns only when focus leaves a field whose last parsed value was out of range. The wrong
     * value itself was already rejected by the watcher.
     */
    private void initFocusListeners() {
        //Событие на снятие фокуса с поля. Тут проверяем, что значение поля не выходит за длину балки
        aEdtxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                //если поле потеряло фокус, а значение вне допустимых пределов (aIsTooBig = true) - подсвечиваем красным и предупреждаем
                if (!hasFocus && aIsTooBig) {
                    aEdtxt.setTextColor(getResources().getColor(R.color.colorRed));
                    Toast.makeText(getActivity(), R.string.beamCalc1aWarning, Toast.LENGTH_LONG).show();
                }
            }
        });

        xEdtxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                //если поле потеряло фокус, а значение вне допустимых пределов (xIsTooBig = true) - подсвечиваем красным и предупреждаем
                if (!hasFocus && xIsTooBig) {
                    xEdtxt.setTextColor(getResources().getColor(R.color.colorRed));
                    Toast.makeText(getActivity(), R.string.beamCalc1xWarning, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Must run after initTextWatchers; otherwise null listeners would be attached.
     */
    private void attachTextWatchers() {
        //Присоединяем слушатель edittext 'а для каждого edittext 'а
        //Выше, в методе initTextWatchers мы только инициализировали слушатели, тут назначаем их объектам
        customYoungEdtxt.addTextChangedListener(youngTextWatcher);
        lEdtxt.addTextChangedListener(lTextWatcher);
        pEdtxt.addTextChangedListener(pTextWatcher);
        aEdtxt.addTextChangedListener(aTextWatcher);
        xEdtxt.addTextChangedListener(xTextWatcher);
        iEdtxt.addTextChangedListener(iTextWatcher);
        wEdtxt.addTextChangedListener(wTextWatcher);
    }

    /**
     * Converts every stored base value into its selected display unit and writes it through the
     * setters, so no watcher fires. X is written before A, but the order does not matter because
     * the setters skip the range checks.
     */
    private void setAllEdTxtValues() {
        //Данный метод выводит значения соответствующих переменных во все поля ввода
        setCustomYoungEdTxtValue(youngVar * koefUnitsYoung);
        setLEdtxtValue(lVar * koefUnitsL);
        setPEdtxtValue(pVar * koefUnitsP);
        setXEdtxtValue(xVar * koefUnitsX);
        setAEdtxtValue(aVar * koefUnitsA);
        setIEdtxtValue(iVar * koefUnitsI);
        setWEdtxtValue(wVar * koefUnitsW);
    }

    //Метод, который последовательно вызывает все методы расчётов. Вызывается при нажатии кнопки
    public void doCalculations() {
        //Расчёты выполняются по степеням: моменты, затем напряжения (если W > 0), затем прогибы (если I > 0)
        //Флаги показывают, какие степени расчёта выполнены
        boolean doneFlag1, doneFlag2, doneFlag3;
        doneFlag1 = doneFlag2 = doneFlag3 = false;
        //неверные a или x, оставшиеся в поле, проверяются как при уходе из поля
        aEdtxt.clearFocus();
        xEdtxt.clearFocus();

        // Stage 1 (moments) needs a positive length and a load length within it. Stresses need W >
        // 0 as well. Deflections need I > 0 on top of that, because the blocks are nested: I > 0
        // with W = 0 computes no deflection. Inside each stage the max value is computed before
        // the point value, and moments come before stresses because the stresses read mMaxVar and
        // mXVar.
        if (lVar > 0 && aVar <= lVar) {
            calculateMMax();
            calculateMX();
            doneFlag1 = true;
            if (wVar > 0) {
                calculateSigmaMax();
                calculateSigmaX();
                doneFlag2 = true;
                if (iVar > 0) {
                    calculateFMax();
                    calculateFX();
                    doneFlag3 = true;
                }
            }
        }

        // Exactly one of these four toasts is shown, because the nesting allows only the flag
        // combinations tested here. Note which resource belongs to which stage: doneCalc1 means
        // moments and stresses, doneCalc2 means moments only.
        if (doneFlag1 && doneFlag2 && doneFlag3) {
            //посчитано всё
            Toast.makeText(getActivity(), R.string.beamCalc1doneCalc3, Toast.LENGTH_SHORT).show();
        }
        if (doneFlag1 && doneFlag2 && !doneFlag3) {
            //посчитаны моменты и напряжения
            Toast.makeText(getActivity(), R.string.beamCalc1doneCalc1, Toast.LENGTH_SHORT).show();
        }
        if (doneFlag1 && !doneFlag2 && !doneFlag3) {
            //посчитаны только моменты
            Toast.makeText(getActivity(), R.string.beamCalc1doneCalc2, Toast.LENGTH_SHORT).show();
        }
        if (!doneFlag1 && !doneFlag2 && !doneFlag3) {
            //ничего не посчитано
            Toast.makeText(getActivity(), R.string.beamCalc1doneCalc0, Toast.LENGTH_SHORT).show();
        }

        //чтоб в любом случае вывести то,что мы насчитали в поля
        setAllEdTxtValues();
    }

    //Методы расчёта
    private void calculateFX() {
        //метод в котором мы считаем прогиб в точке Х
        if (xVar <= aVar){ //если точка наблюдения на нагруженном участке
            fXVar = pVar * -100000.0f * xVar * xVar / (12 * youngVar * iVar)
                    * (2 * aVar * xVar - 3 * aVar * aVar - ((xVar * xVar) / 2));
        } else if (xVar > aVar){
            // Beyond the loaded length the beam no longer bends and the deflection grows linearly
            // with x: p·a³·(4x − a)/(24·E·I). Example: p=1, a=0.5, x=1, E=200000, I=2 gives
            // 1e5·0.125·3.5/9600000 ≈ 0.00456 m. The displayed value is that times koefUnitsFX, so
            // 4.56 with the default mm.
            fXVar = pVar * -100000.0f * aVar * aVar * aVar / (24 * youngVar * iVar) * (aVar - 4 * xVar);
        }

        // The clamped end has zero deflection. This pins the value to exactly 0.0 at x = 0
        // whatever sign the product above gives.
        if (xVar == 0.0f) {
            fXVar = 0.0f;   //в заделке прогиб всегда равен нулю
        }
        fXTxt.setText(MyNumberFormatter.reformatMyNumber(fXVar * koefUnitsFX));
    }

    private void calculateFMax() {
        //метод в котором мы считаем максимальный прогиб
        if (xVar <= aVar) {
            // Tip deflection of the cantilever: p·a³·(4L − a)/(24·E·I), in metres. The leading
            // minus and the (a − 4L) factor cancel, so it is positive whenever a ≤ L. With the
            // defaults (p=1, a=0.5, L=1, E=200000, I=2) it is ≈ 0.00456 m, shown as 4.56 mm. Both
            // branches use the same expression, so xVar does not affect the result.
            fMaxVar = pVar * -100000.0f * aVar * aVar * aVar / (youngVar * 24 * iVar) * (aVar - lVar * 4);
        } else if (xVar > aVar) {
            fMaxVar = pVar * -100000.0f * aVar * aVar * aVar / (youngVar * 24 * iVar) * (aVar - lVar * 4);
        }
        fMaxTxt.setText(MyNumberFormatter.reformatMyNumber(fMaxVar * koefUnitsFMax));
    }

    private void calculateSigmaX() {
        //метод в котором мы считаем напряжение в произвольном месте
        sigmaXVar = 1000.0f * mXVar / wVar;
        sigmaXTxt.setText(MyNumberFormatter.reformatMyNumber(sigmaXVar * koefUnitsSigmaX));
    }

    private void calculateSigmaMax() {
        //метод в котором мы считаем максимальное напряжение
        sigmaMaxVar = 1000.0f * mMaxVar / wVar;
        sigmaMaxTxt.setText(MyNumberFormatter.reformatMyNumber(sigmaMaxVar * koefUnitsSigmaMax));
    }

    private void calculateMX() {
        //метод в котором мы считаем момент в точке Х
        if ((xVar >= 0) && (xVar <= aVar)){ //если точка на нагруженном участке
            // Expands to p·(a − x)²/2: only the load lying beyond x bends the section. Example:
            // p=1, a=0.5, x=0.2 gives 0.125 + 0.02 − 0.1 = 0.045 kN·m. At x = 0 this equals the
            // clamp moment p·a²/2.
            mXVar = (pVar * aVar * aVar) / 2 + (pVar * xVar * xVar) / 2 - pVar * aVar * xVar;
        } else if ((xVar > aVar) && (xVar <= lVar)){ //если точка на ненагруженном участке
            // Past the end of the load no load remains beyond x, so the moment is zero.
            mXVar = 0;
        } else {
            // For x outside 0..L there is no section: a warning is shown and the moment there is 0.
            mXVar = 0;
            Toast.makeText(getActivity(), R.string.beamCalc1xWarning, Toast.LENGTH_SHORT).show();
        }
        mXTxt.setText(MyNumberFormatter.reformatMyNumber(mXVar * koefUnitsMX));
    }

    private void calculateMMax() {
        //метод в котором мы считаем максимальный момент
        mMaxVar = (pVar * aVar * aVar) / 2;
        mMaxTxt.setText(MyNumberFormatter.reformatMyNumber(mMaxVar * koefUnitsMMax));
    }
}
